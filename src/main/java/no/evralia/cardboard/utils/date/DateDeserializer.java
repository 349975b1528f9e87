/*
 * Gson deserializer that turns a JSON value into a Date by trying SimpleDateFormat patterns one
 * after another until one parses. The order is the numeric "yyyy-MM-dd HH:mm:ss" form in the
 * device locale and then in English, followed by "MMM dd, yyyy" forms in the device locale
 * (12-hour, then 24-hour) and in English (12-hour, then 24-hour). Each failed attempt is logged.
 * If every pattern fails it returns null instead of throwing.
 */
package no.evralia.cardboard.utils.date;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context) throws JsonParseException {
        final String dateAsString = jsonElement.getAsString();
        // The default locale is read once, so every device-locale attempt below uses the same
        // locale.
        Locale locale = Locale.getDefault();
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat defaultLocaleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            return defaultLocaleFormat.parse(dateAsString);
        } catch (ParseException defaultError) {
            Log.e("JSON DateDeserializer", "Date cannot be parsed as DateParser.DATE_TIME_FORMAT with default locale");
            try {
                // Same pattern again under English, for a device locale that reads the text
                // differently.
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                return parser.parse(dateAsString);
            } catch (ParseException englishLocaleError) {
                Log.e("JSON DateDeserializer", "Date cannot be parsed as DateParser.DATE_TIME_FORMAT with English locale");
                try {
                    // "MMM" needs an abbreviated month name and "a" needs an AM/PM marker, and
                    // both depend on the locale given here.
                    SimpleDateFormat Parser12Hr = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", locale);
                    return Parser12Hr.parse(dateAsString);
                } catch (ParseException default12hrError) {
                    Log.e("JSON DateDeserializer", "Date cannot be parsed as 12hr string with default locale");
                    try {
                        SimpleDateFormat Parser24Hr = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", locale);
                        return Parser24Hr.parse(dateAsString);
                    } catch (ParseException default24hrError) {
                        // This catch does not return, so control falls through to the English
                        // attempts below.
                        Log.e("JSON DateDeserializer", "Date cannot be parsed as 24hr string with default locale");
                    }
                    try {
                        SimpleDateFormat Parser12Hr = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
                        return Parser12Hr.parse(dateAsString);
                    } catch (ParseException english12hrError) {
                        Log.e("JSON DateDeserializer", "Date cannot be parsed as 12hr string with English locale");
                        try {
                            SimpleDateFormat Parser24Hr = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
                            return Parser24Hr.parse(dateAsString);
                        } catch (ParseException english24hError) {
                            Log.e("JSON DateDeserializer", "Date cannot be parsed as 24hr string with English locale");
                        }

                    }
                }
            }
            // Reached only after all six patterns fail, so the Date field that Gson fills ends up
            // null.
            return null;
        }
    }
}
