/*
 * Pages full-screen through a map point's images, starting at a chosen one. createLaunchIntent
 * packs the image list and the start position into the intent. onCreate reads them back and builds
 * a black ViewPager in code, whose adapter makes one ImageView per page and loads it with Glide.
 */
package no.evralia.cardboard.main.parkingfacility.imageViewer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import no.evralia.cardboard.main.parkingfacility.domain.MapLayer
import no.evralia.parko.lund.R
import java.io.Serializable

/** Full-screen, swipeable images of a map point, opened at the tapped image. */
class ImageViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val images = (intent.getSerializableExtra(EXTRA_IMAGES) as? List<MapLayer.Point.Properties.ImageUrls>).orEmpty()
        val pager = ViewPager(this).apply {
            // ViewPager needs a view id to save and restore its current page across recreation.
            id = R.id.imageViewerPager
            setBackgroundColor(Color.BLACK)
            adapter = ImagePagerAdapter(images)
            // This is set after the adapter so the start page refers to its pages; without the
            // extra it opens at the first image.
            currentItem = intent.getIntExtra(EXTRA_POSITION, 0)
        }
        setContentView(pager)
    }

    private class ImagePagerAdapter(private val images: List<MapLayer.Point.Properties.ImageUrls>) : PagerAdapter() {
        override fun getCount() = images.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so a view matches only its
         * own key.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            val image = images[position]
            // Uses the thumbnail when there is no full image URL; a failed load shows the
            // broken-image icon.
            Glide.with(imageView).load(image.imageUrl ?: image.thumbnailUrl).error(R.drawable.ic_broken_image_24dp).into(imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val EXTRA_IMAGES = "EXTRA_IMAGES"
        private const val EXTRA_POSITION = "EXTRA_POSITION"

        fun createLaunchIntent(context: Context, images: List<MapLayer.Point.Properties.ImageUrls>, position: Int): Intent =
            Intent(context, ImageViewerActivity::class.java)
                .putExtra(EXTRA_IMAGES, ArrayList(images) as Serializable)
                .putExtra(EXTRA_POSITION, position)
    }
}
