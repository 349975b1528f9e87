/*
 * Maps a ServiceMessageType to the card's background drawable and title colour. Each public method
 * looks up a resource id in a private switch and resolves it through ContextCompat. When no id
 * applies it falls back to a null drawable or white text.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;
import no.evralia.parko.lund.R;

public class ServiceMessageColorResolver {
  public static Drawable getMessageTypeDrawable(Context context, ServiceMessageType messageType) {
    Integer drawableRes = getMessageTypeDrawableId(messageType);
    if (drawableRes != null) {
      return ContextCompat.getDrawable(context, drawableRes);
    }
    // Any type other than CRITICAL or IMPORTANT, and null, gives no drawable, so the card's
    // background is cleared.
    return null;
  }

  @Nullable
  private static Integer getMessageTypeDrawableId(ServiceMessageType messageType) {
    if (messageType == null) {
      return null;
    }
    switch (messageType) {
      case CRITICAL:
        return R.drawable.bg_solid_line_red;
      case IMPORTANT:
        return R.drawable.bg_stroke_line_blue;
    }
    return null;
  }

  public static int getMessageTypeColor(Context context, ServiceMessageType messageType) {
    Integer messageTypeColor = getMessageTypeColorId(messageType);
    if (messageTypeColor != null) {
      return ContextCompat.getColor(context, messageTypeColor);
    }
    // A null or unlisted type falls back to white, not to one of the resource colours.
    return Color.WHITE;
  }


  @Nullable
  private static Integer getMessageTypeColorId(ServiceMessageType messageType) {
    if (messageType == null) {
      return null;
    }
    // INFORMATION has a colour here but no drawable above, so it shows black title text on no
    // background.
    switch (messageType) {
      case CRITICAL:
        return R.color.red;
      case IMPORTANT:
        return R.color.blue;
      case INFORMATION:
        return R.color.black;
    }
    return null;
  }
}
