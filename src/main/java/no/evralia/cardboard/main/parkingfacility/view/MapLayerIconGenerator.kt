/*
 * Turns a map layer point type into a Google Maps marker icon by drawing the matching drawable
 * onto a new ARGB_8888 bitmap at the drawable's intrinsic size. The HC type is the only branch,
 * and it uses the handicap space drawable. A new drawable and bitmap are made on every call;
 * nothing is cached between calls.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import no.evralia.cardboard.main.parkingfacility.domain.MapLayer
import no.evralia.parko.lund.R

class MapLayerIconGenerator(private val context: Context) {

    fun getBitmapDescriptorForType(type: MapLayer.Point.Type): BitmapDescriptor {
        return when (type) {
            MapLayer.Point.Type.HC -> {
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_handicap_space)!!
                // Bounds must be set before draw, because a drawable's bounds start empty and it
                // would paint nothing, leaving the bitmap transparent.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

                val bitmap =
                    Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

                drawable.draw(Canvas(bitmap))

                BitmapDescriptorFactory.fromBitmap(bitmap)
            }
        }
    }
}
