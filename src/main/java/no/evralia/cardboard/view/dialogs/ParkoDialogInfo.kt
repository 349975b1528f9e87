/*
 * Carries a dialog's texts and optional icon id through a Parcel, so it can travel in an Intent or
 * Bundle. writeToParcel writes the six constructor values in a fixed order, and CREATOR reads them
 * back in that same order, so the two sides must change together.
 */
package no.evralia.cardboard.view.dialogs

import android.os.Parcel
import android.os.Parcelable

/**
 * Content of a ParkoDialog. Null texts hide their view; iconRes is the drawable id shown above the
 * title, if any.
 */
data class ParkoDialogInfo(
    val title: String?,
    val body: String,
    val positiveButtonText: String?,
    val neutralButtonText: String?,
    val negativeButtonText: String?,
    val iconResId: Int?
) : Parcelable {

    /**
     * Declared in the class body, so it takes its value from iconResId but is left out of the data
     * class equals, hashCode and copy, and is never written to the parcel.
     */
    val iconRes: Int? = iconResId

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(positiveButtonText)
        dest.writeString(neutralButtonText)
        dest.writeString(negativeButtonText)
        // writeValue keeps a null icon id through the round trip, which writeInt could not;
        // readValue in CREATOR reverses it.
        dest.writeValue(iconResId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParkoDialogInfo> {
            // A null body read back becomes an empty string because body is non-null; the other
            // texts stay nullable.
            override fun createFromParcel(source: Parcel) = ParkoDialogInfo(
                source.readString(),
                source.readString() ?: "",
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int) = arrayOfNulls<ParkoDialogInfo>(size)
        }
    }
}
