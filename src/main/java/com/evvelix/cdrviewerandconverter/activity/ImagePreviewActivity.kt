/*
 * Shows one saved image from a file path passed in the launching intent, and lets the user share
 * it through a content URI or delete it after a confirmation dialog. onCreate reads the intent
 * data first, because the toolbar, image loading, share URI and dialogs all depend on the context,
 * path and URI set there. It then shows a loading dialog while an interstitial ad loads, closing
 * it when the ad is ready or fails, and asks for an in-app review. A banner is created on each
 * resume and torn down on each pause, and a successful delete finishes the screen with RESULT_OK.
 */
package com.evvelix.cdrviewerandconverter.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.evvelix.cdrviewerandconverter.R
import app.ui.LoadingDialog
import app.ui.SaveAsDialog
import app.ui.binding.ImagePreviewBinding
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.View

class ImagePreviewActivity : AppCompatActivity() {
    lateinit var binding: ImagePreviewBinding
    /**
     * Assigned only in initImageData and then read for the image load, the share URI and the
     * delete.
     */
    var imagePath = ""
        private set
    lateinit var context: Context
    lateinit var progressDialog: LoadingDialog
    /**
     * Built through the FileProvider authority "<package>.provider" so the share target gets a
     * content URI instead of a raw file path.
     */
    lateinit var uri: Uri
    /**
     * A new banner is made on every onResume and destroyed on every onPause, so one exists only
     * while the screen is in the foreground.
     */
    lateinit var banner: IronSourceBannerLayout
    private var fromMyCreation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        binding = ImagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run first: it sets context, imagePath, uri and reviewManager, which are lateinit
        // and would throw if read before assignment.
        initImageData()
        setupToolbar()
        loadImage()
        setupClickListeners()

        // Stays visible until the interstitial listener dismisses it on ready, load failure or
        // show failure.
        progressDialog = LoadingDialog(context)
        progressDialog.binding.message.text = resources.getString(R.string.ads_loading)
        progressDialog.show()
        loadInterstitialAd()

        requestReview()

    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun loadImage() {

        // Glide loads the file asynchronously and ties the request to this activity's lifecycle.
        Glide.with(context)
            .load(imagePath)
            .into(binding.previewIcon)


    }

    private fun setupClickListeners() = with(binding) {
        shareIcon.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                val appName = resources.getString(R.string.app_name)
                putExtra(
                    Intent.EXTRA_TEXT, (appName + """
                   Check out the App at: https://play.google.com/store/apps/details?id=$packageName
                        """).trimIndent()
                )

                type = "image/*"

                // The content URI is attached as the stream, matching the wildcard image type
                // above.
                putExtra(Intent.EXTRA_STREAM, uri)

            }
            val shareIntent = Intent.createChooser(sendIntent, "Send Image:")
            startActivity(shareIntent)
        }
        deleteIcon.setOnClickListener(View.OnClickListener {
            // The dialog serves as a confirmation, and deleteImage runs only from its click
            // callback.
            val deleteDialog = SaveAsDialog(context)
            deleteDialog.setOnSaveAsClickListener(object : SaveAsDialog.OnSaveAsClickListener {
                override fun onClick() {
                    deleteImage()
                }
            })
            // If show() throws, the click is dropped and nothing is deleted.
            try {
                deleteDialog.show()
            } catch (e: Exception) {
                return@OnClickListener
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    private fun deleteImage() {
        // The coroutine starts on the main thread so the result can update the UI, while the file
        // check and delete run on the IO dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            var isImageDeleted = false
            withContext(Dispatchers.IO) {
                // A missing file leaves isImageDeleted false, so it shows the same toast as a
                // failed delete.
                if (File(imagePath).exists()) {
                    isImageDeleted = File(imagePath).delete()
                }
            }
            if (isImageDeleted) {
                // Reached only when delete() returned true; every other outcome keeps the screen
                // open.
                setResult(RESULT_OK)
                finish()
            } else {
                Toast.makeText(context, "Error in deleting image", Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun initImageData() {
        context = this@ImagePreviewActivity
        // The extra key comes from a string resource; if the extra is absent, the cast of null to
        // String throws.
        imagePath = intent.getStringExtra(resources.getString(R.string.save_image_path)) as String
        fromMyCreation = intent.getBooleanExtra(resources.getString(R.string.from_my_creation), false)
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        uri = FileProvider.getUriForFile(context, "$packageName.provider", File(imagePath))
        // Creates instance of the manager.
        reviewManager = ReviewManagerFactory.create(this)


    }

    private fun loadInterstitialAd() {
        IronSource.init(this, resources.getString(R.string.app_key), IronSource.AD_UNIT.INTERSTITIAL)
        IronSource.setMetaData("Facebook_IS_CacheFlag", "ALL")
        IronSource.loadInterstitial()
        IronSource.setInterstitialListener(object : InterstitialListener {
            // The ad is shown straight from the ready callback, right after the loading dialog
            // closes.
            override fun onInterstitialAdReady() {
                progressDialog.dismiss()

                IronSource.showInterstitial()
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError) {
                progressDialog.dismiss()
            }

            override fun onInterstitialAdOpened() {

            }

            override fun onInterstitialAdClosed() {

            }

            override fun onInterstitialAdShowSucceeded() {

            }

            override fun onInterstitialAdShowFailed(error: IronSourceError) {
                progressDialog.dismiss()
            }

            override fun onInterstitialAdClicked() {

            }
        })

    }




    private fun loadBannerAd() {

        // Called on every resume, so initialization for the banner unit repeats each time the
        // screen returns.
        IronSource.init(this, resources.getString(R.string.app_key), IronSource.AD_UNIT.BANNER)

        banner = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        // Index 0 makes the banner the first child of the container.
        binding.bannerContainer.addView(banner, 0, layoutParams)
        banner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {

            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                // Views may only be changed on the UI thread, so the removal is posted there.
                runOnUiThread {
                    binding.bannerContainer.removeAllViews()
                }


            }




            override fun onBannerAdClicked() {

            }

            override fun onBannerAdScreenPresented() {

            }

            override fun onBannerAdLeftApplication() {

            }

            override fun onBannerAdScreenDismissed() {

            }
        }
        IronSource.loadBanner(banner)

    }

    override fun onPause() {
        super.onPause()
        // Paired with loadBannerAd in onResume, so the container never holds more than one banner
        // across pause and resume cycles.
        IronSource.destroyBanner(banner)
        binding.bannerContainer.removeView(banner)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The interstitial listener is global and holds this screen and its dialog.
        IronSource.setInterstitialListener(null)
        // Covers the case where no ad callback arrived before the screen closed.
        progressDialog.dismiss()
    }

    override fun onResume() {
        super.onResume()
        loadBannerAd()
    }



    fun requestReview(){
        // The request is asynchronous, and the ReviewInfo it yields is needed to launch the flow.
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                // Completion of this flow does not say whether the user left a review, so nothing
                // depends on it.
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    // Nothing to do once the review flow has finished.
                }
            } else {
                // The review request failed; the preview stays open.
            }
        }
    }

    /**
     * Assigned in initImageData, which onCreate runs before requestReview.
     */
    lateinit var reviewManager: ReviewManager


}
