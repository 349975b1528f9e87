/*
 * Supplies a grid of image thumbnails for a handicap info point, one cell per ImageUrls entry,
 * each loaded from its thumbnailUrl with Glide. Every cell shows its progress bar until Glide
 * reports success or failure. The listener then hides the bar and sets the scale type, and the
 * loaded image or the broken-image error drawable is drawn into the cell.
 */
package no.evralia.cardboard.main.parkingfacility.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import no.evralia.cardboard.R
import no.evralia.cardboard.main.parkingfacility.domain.MapLayer

class ParkingFacilityDetailsViewImageAdapter(private val imageUrls: List<MapLayer.Point.Properties.ImageUrls>, private val context: Context) : BaseAdapter() {
    private var layoutInflater: LayoutInflater? = null

    override fun getCount(): Int {
        return imageUrls.size
    }

    /**
     * Returns null for every position, so callers go by position, which getItemId also uses as the
     * id.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The inflater is fetched on the first getView and kept for later calls.
        if (layoutInflater == null) {
            layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        // A recycled view is reused, with its progress bar shown again. Glide's into on the same ImageView replaces any earlier
        // request for that view.
        var convertView = convertView
        if (convertView == null) {
            convertView = layoutInflater!!.inflate(R.layout.parking_facility_image_item, parent, false)
        }

        val itemImage: SquareImageView = convertView.findViewById(no.evralia.parko.lund.R.id.imageView)
        val itemProgressBar: ProgressBar = convertView.findViewById(no.evralia.parko.lund.R.id.progressBar)

        itemProgressBar.visibility = View.VISIBLE
        val url = imageUrls[position].thumbnailUrl
        Glide.with(context).load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    itemProgressBar.visibility = View.GONE
                    itemImage.scaleType = ImageView.ScaleType.CENTER
                    // Returning false lets Glide go on and set the error drawable on the target.
                    // CENTER shows that drawable at its own size.
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    itemProgressBar.visibility = View.GONE
                    // Returning false lets Glide put the loaded drawable into the ImageView
                    // itself.
                    itemImage.scaleType = ImageView.ScaleType.FIT_CENTER
                    return false
                }
            })
            .apply(RequestOptions().error(no.evralia.parko.lund.R.drawable.ic_broken_image_24dp))
            .into(itemImage)

        return convertView
    }
}
