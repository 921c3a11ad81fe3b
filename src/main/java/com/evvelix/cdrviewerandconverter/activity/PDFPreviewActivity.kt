/*
 * Shows a PDF whose path arrives in the launch intent and lets the user print, share or delete it,
 * while also running IronSource ads and asking for a Play in-app review. onCreate fills the
 * lateinit fields through initData, renders the file, wires the toolbar icons, then shows a
 * loading dialog that the interstitial listener later dismisses. Banner ads follow the visible
 * lifecycle: a fresh banner is built and loaded in onResume and destroyed in onPause. A successful
 * delete ends the screen with RESULT_OK.
 */
package com.evvelix.cdrviewerandconverter.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.print.PrintManager
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.evvelix.cdrviewerandconverter.R

import app.ui.binding.PdfPreviewBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

import com.google.android.play.core.tasks.Task

import app.ui.FilePrintAdapter
import app.ui.LoadingDialog
import app.ui.SaveAsDialog

import java.io.File

class PDFPreviewActivity : AppCompatActivity() {

    lateinit var binding: PdfPreviewBinding
    lateinit var context: Context
    /**
     * Absolute path of the previewed PDF; other classes can read it, but only initData assigns it.
     */
    var pdfPath = ""
        private set
    private var fromMyCreation = false
    /**
     * Replaced by a new layout on every onResume and destroyed on every onPause, so it refers to a
     * live banner only between those two calls.
     */
    lateinit var banner: IronSourceBannerLayout
    lateinit var progressDialog: LoadingDialog
    lateinit var printManager: PrintManager
    /**
     * Content URI for pdfPath, passed in the share intent in place of the raw file path.
     */
    lateinit var uri: Uri
    lateinit var reviewManager: ReviewManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfPreviewBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // initData must run first, because context, pdfPath, uri and printManager are lateinit
        // and are read by the steps below and by LoadingDialog(context).
        initData()
        setupToolbar()

        loadPdfPreview()
        setupClickListeners()

        //interstitial ad preparation
        progressDialog =
            LoadingDialog(context).also { it.binding.message.text = this.getString(R.string.ads_loading) }


        // Stays visible until the interstitial listener reports ready, load failure or show
        // failure, or until onDestroy dismisses it.
        progressDialog.show()

        setupInterstitialAd()
        //Review implementation
        requestReview()
    }

    override fun onResume() {
        super.onResume()
        loadBannerAd()
    }

    /**
     * Renders the whole file with swipe paging and double-tap zoom, so pdfPath must name an
     * existing, readable PDF.
     */
    private fun loadPdfPreview() {
        binding.pdfView
            .fromFile(File(pdfPath))
            .enableSwipe(true)
            .enableDoubletap(true)
            .load()

    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { v: View ->
            onNavigationClick(
                v
            )
        }
    }

    /**
     * The toolbar arrow acts exactly like the system back action.
     */
    private fun onNavigationClick(v: View) {
        onBackPressed()

    }

    private fun setupClickListeners() {

        binding.printIcon.setOnClickListener { v: View ->
            printDocument(v)
        }
        binding.shareIcon.setOnClickListener { v: View ->
            shareFile(
                v
            )
        }
        binding.deleteIcon.setOnClickListener { v: View ->
            showDeleteDialog(v)
        }
    }

    private fun printDocument(view: View) {
        val printJobName = getString(R.string.app_name) + " Document"
        // The adapter gets the file name cut at its first dot as the document title, for example
        // "plan.v2.pdf" becomes "plan", plus the full path to read from; the null attributes leave
        // page options to the print dialog.
        printManager.print(
            printJobName,
            FilePrintAdapter(
                this, File(pdfPath).name.substring(
                    0, File(
                        pdfPath
                    ).name.indexOf(".")
                ), pdfPath
            ), null
        )
    }

    private fun shareFile(view: View) {
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(
            Intent.EXTRA_TEXT,
            """${resources.getString(R.string.app_name)}
                        
                        Check out the App at: https://play.google.com/store/apps/details?id=$packageName
                        """.trimIndent()
        )
        // The broad application type lets the chooser list apps that accept any application
        // content; the stream extra carries the FileProvider URI beside the promotional text.
        share.type = "application/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(share, "Send File:"))

    }

    private fun showDeleteDialog(view: View) {
        // Deletion happens only from this dialog's click callback; dismissing the dialog another
        // way leaves the file in place.
        val dialog = SaveAsDialog(context)
        dialog.setOnSaveAsClickListener(object : SaveAsDialog.OnSaveAsClickListener {
            override fun onClick() {
                deletePdf()
            }
        })
        dialog.show()
    }

    private fun deletePdf() {


        // The existence check and delete run on the IO dispatcher, and the result is handled back
        // on Main because setResult, finish and Toast need the UI thread. isDeleted stays false
        // when the file is already missing, so that case also shows the error toast.
        CoroutineScope(Dispatchers.Main).launch {
            var isDeleted = false
            withContext(Dispatchers.IO) {
                if (File(pdfPath).exists()) {
                    isDeleted = File(pdfPath).delete()
                }

            }
            if (isDeleted) {
                setResult(RESULT_OK)
                finish()
            } else {
                Toast.makeText(
                    context,
                    "Error in deleting image",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


    }


    private fun initData() {
        context = this@PDFPreviewActivity
        // The path extra is required: the cast throws if it is absent, and every later step that
        // builds a File from pdfPath depends on it.
        pdfPath = intent.getStringExtra(resources.getString(R.string.save_image_path)) as String
        // The authority is the package name plus ".provider"; FileProvider throws
        // IllegalArgumentException if no matching provider is declared or the file lies outside
        // its configured paths.
        uri =
            FileProvider.getUriForFile(
                context,
                "${packageName}.provider",
                File(pdfPath)
            )
        fromMyCreation = intent.getBooleanExtra(resources.getString(R.string.from_my_creation),false)
        reviewManager = ReviewManagerFactory.create(this)
        printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
    }


    ////Ad Code Implementation
    private fun setupInterstitialAd() {

        // Initialises the interstitial unit with the app key from resources; loadInterstitial then
        // starts the request, and the listener set below reacts to its outcome.
        IronSource.init(
            this@PDFPreviewActivity,
            resources.getString(R.string.app_key),
            IronSource.AD_UNIT.INTERSTITIAL
        )
        IronSource.setMetaData("Facebook_IS_CacheFlag", "ALL");

        IronSource.loadInterstitial();

        IronSource.setInterstitialListener(object : InterstitialListener {
            // The ad is shown as soon as it loads, over the preview, with no user action.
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

    override fun onPause() {
        super.onPause()
        // Tearing the banner down on each pause pairs with loadBannerAd in onResume, so repeated
        // resumes do not stack banners in the container.
        IronSource.destroyBanner(banner);
        binding.bannerContainer.removeView(banner)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The interstitial listener is global and holds this screen and its dialog.
        IronSource.setInterstitialListener(null)
        progressDialog.dismiss()
    }

    private fun loadBannerAd() {

        // Runs again on every resume, once per banner creation.
        IronSource.init(
            this@PDFPreviewActivity,
            resources.getString(R.string.app_key),
            IronSource.AD_UNIT.BANNER
        ); //init your AD UNITS

        banner = IronSource.createBanner(this@PDFPreviewActivity, ISBannerSize.BANNER);
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Index 0 puts the banner before any other child of the container, stretched to full
        // width.
        binding.bannerContainer.addView(banner, 0, layoutParams);

        banner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {


            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {

                // Clears every child of the container, not only the banner; the change is posted
                // to the UI thread because view changes must happen there.
                runOnUiThread {
                    binding.bannerContainer.removeAllViews()
                }
            }

            override fun onBannerAdClicked() {

            }

            override fun onBannerAdScreenPresented() {

            }

            override fun onBannerAdScreenDismissed() {

            }

            override fun onBannerAdLeftApplication() {

            }

        }
        IronSource.loadBanner(banner)
    }


    //in app reveiw code

    fun requestReview() {
        // requestReviewFlow fetches a ReviewInfo asynchronously; only a successful result leads to
        // launchReviewFlow in onReviewTaskComplete.
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener {
            onReviewTaskComplete(
                it
            )
        }
    }

    private fun onReviewTaskComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            // Play decides whether the review card is actually displayed; the task completes
            // either way.
            val flow = reviewManager.launchReviewFlow(this, reviewInfo)
            flow.addOnCompleteListener { ignoreReviewResult(it) }
        } else {
            // If the review request fails, the preview stays open.
        }
    }

    /**
     * The launch result is not inspected; the Play review API does not report whether the user
     * left a review.
     */
    private fun ignoreReviewResult(task: Task<*>) {

    }

}
