package com.evvelix.cdrviewerandconverter.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ui.LoadingDialog
import app.ui.SortOptionsDialog
import app.ui.SortOptionsDialog.OnOptionSelectedListener
import app.ui.binding.CdrFileBinding
import app.util.FileHelper
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.evvelix.cdrviewerandconverter.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class CDRFileActivity : AppCompatActivity() {

    var filePath: String = ""
        private set

    lateinit var binding: CdrFileBinding
    lateinit var context: Context
    lateinit var progressDialog: LoadingDialog
    lateinit var banner: IronSourceBannerLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = androidx.core.content.ContextCompat.getColor(this, R.color.cardBg)

        binding = CdrFileBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Must run first: the toolbar, PDF view and export paths all read filePath and context.
        readFilePath()

        setupToolbar()

        setupPdfView()

        setupSaveButton()

        // The only place banner is assigned; onDestroy reads it, so onCreate must reach this call.
        setupBanner()
    }


    override fun onDestroy() {
        super.onDestroy()
        IronSource.destroyBanner(banner)
    }



    private fun readFilePath() {
        context = this
        val intent = intent
        // The cast throws if the intent lacks this extra.
        filePath = intent.getStringExtra(resources.getString(R.string.file_path)) as String
    }


    private fun setupToolbar() {
        setSupportActionBar(binding.tbCDRFile)
        binding.tbCDRFile.setNavigationIcon(R.drawable.ic_back)
        binding.tbCDRFile.setNavigationOnClickListener { view: View ->
            navigateBack(view)
        }
        // Title is the name up to its last dot, e.g. "drawing.cdr" gives "drawing"; a name with no
        // dot makes substring throw.
        binding.tvTitle.text =
            File(filePath).name.substring(0, File(filePath).name.lastIndexOf("."))
    }


    private fun setupPdfView() {
        binding.pdfPreview.fromFile(File(filePath)).enableSwipe(true).enableDoubletap(true).load()
    }


    private fun setupBanner() {
        // connect to try Ironsource Banner Ads
        IronSource.init(this, resources.getString(R.string.app_key), IronSource.AD_UNIT.BANNER)
        banner = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Index 0 puts the banner before any other child of the container.
        binding.bannerContainer.addView(banner, 0, layoutParams)
        banner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {}
            override fun onBannerAdLoadFailed(error: IronSourceError) {
                // The view change runs on the UI thread and takes the banner out of the layout
                // when no ad loads.
                runOnUiThread { binding.bannerContainer.removeAllViews() }
            }

            override fun onBannerAdClicked() {}
            override fun onBannerAdScreenPresented() {}
            override fun onBannerAdScreenDismissed() {}
            override fun onBannerAdLeftApplication() {}
        }
        // Loaded only after the listener is set, so a failure callback is not missed.
        IronSource.loadBanner(banner)
    }


    private fun setupSaveButton() {
        binding.ivSave.setOnClickListener { view: View ->
            showExportDialog(view)
        }
    }



    // export current CDR's PDF
    private fun showExportDialog(view: View) {

        val dialog = SortOptionsDialog(context)



        dialog.setOnOptionSelectedListener(object : OnOptionSelectedListener {
            override fun onOptionSelected(position: Int) {
                dialog.dismiss()
                // 1 is PNG, 2 JPEG, 3 WebP; any other position, including 0, copies the PDF.
                when (position) {
                    1 -> saveAsImage(CompressFormat.PNG)
                    2 -> saveAsImage(CompressFormat.JPEG)
                    // WEBP_LOSSLESS exists from API 30; older devices get the deprecated WEBP
                    // format.
                    3 -> saveAsImage(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) CompressFormat.WEBP_LOSSLESS else @Suppress("deprecation") CompressFormat.WEBP)
                    else -> saveAsPdf()
                }
            }
        })

        dialog.show()
    }


    // render the PDF's first page to a bitmap and save it as an image
    private fun saveAsImage(compressFormat: CompressFormat) {
        progressDialog = LoadingDialog(context)
        progressDialog.run {
            binding.message.text = resources.getText(R.string.saving)
        }

        // convert PDF page to image file
        CoroutineScope(Dispatchers.Main).launch {
            progressDialog.show()
            // Stays unchanged if no page was rendered.
            var savedImageFile = File("")

            // Rendering and file writes run off the main thread.
            withContext(Dispatchers.IO) {

                val pdfFile = File(filePath)

                val pdfBitmap = renderPdfPages(pdfFile)
                // The list holds at most the first page, so one image is written; its name is the
                // PDF's base name, so a later export of the same file reuses the path.
                for (bitmap in pdfBitmap) {
                    // step 1: create directory if it doesn't exist
                    val fileDir = File(externalMediaDirs[0].absolutePath + File.separator + resources.getString(R.string.directory_path))
                    if (!fileDir.exists()) {
                        fileDir.mkdirs()
                    }

                    // step 2: create the image file
                    savedImageFile = File(
                        fileDir,
                        File(filePath).name.substring(
                            0,
                            File(filePath).name.lastIndexOf(".")
                        ) + fileExtension(compressFormat)
                    )

                    // step 3: compress the bitmap and write it to the file
                    FileOutputStream(savedImageFile.absolutePath).use { fos ->
                        // Quality 100; PNG ignores this value.
                        bitmap.compress(compressFormat, 100, fos)
                        fos.flush()
                    }

                    FileHelper.scanFile(context, savedImageFile.absolutePath)
                }
            }

            // hide progress dialog
            progressDialog.dismiss()
            // No page was rendered, so there is no image to preview.
            if (savedImageFile.path.isEmpty()) {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // start ImagePreviewActivity to show saved image file
            startActivity(Intent(context, ImagePreviewActivity::class.java).putExtra(resources.getString(R.string.save_image_path), savedImageFile.absolutePath))
            // Finished after the preview starts, so back does not return here.
            finish()
        }
    }

    // save original PDF
    private fun saveAsPdf() {
        progressDialog = LoadingDialog(context)
        progressDialog.run {
            binding.message.text = resources.getText(R.string.saving)
        }

        // copy PDF file
        CoroutineScope(Dispatchers.Main).launch {
            progressDialog.show()

            var savedPdfFile = File("")

                withContext(Dispatchers.IO) {
                    // step 1: create directory if it doesn't exist
                    val fileDir = File(externalMediaDirs[0].absolutePath + File.separator + resources.getString(R.string.directory_path))
                    if (!fileDir.exists()) {
                        fileDir.mkdirs()
                    }

                    // step 2: create the pdf file
                    savedPdfFile = File(
                        fileDir,
                        File(filePath).name.substring(0, File(filePath).name.lastIndexOf(".")) + ".pdf"
                    )

                // write current opened PDF file to the saved PDF file
                    FileHelper.copyFile(File(filePath), savedPdfFile)

                    FileHelper.scanFile(context, savedPdfFile.absolutePath)
                }


            // hide progress dialog
            progressDialog.dismiss()
            // start PDFPreviewActivity to show saved PDF file
            startActivity(
                Intent(context, PDFPreviewActivity::class.java).putExtra(
                    resources.getString(R.string.save_image_path),
                    savedPdfFile.absolutePath
                )
            )

            finish()
        }
    }



    private fun fileExtension(compressFormat: CompressFormat): String {
        return if (compressFormat == CompressFormat.JPEG)
            ".jpg"
        else if (compressFormat == CompressFormat.PNG)
            ".png"
        else
            ".webp"
    }

    private fun renderPdfPages(pdfFile: File): ArrayList<Bitmap> {
        val pdfBitmap = ArrayList<Bitmap>()
        try {
            // The descriptor, renderer and page are closed on every path, also when one throws.
            ParcelFileDescriptor.open(
                pdfFile,
                ParcelFileDescriptor.MODE_READ_ONLY
            ).use { fileDescriptor ->
                PdfRenderer(fileDescriptor).use { pdfRenderer ->
                    // An empty document yields an empty list.
                    if (pdfRenderer.pageCount > 0) {
                        // render the first page
                        pdfRenderer.openPage(0).use { page ->
                            // Integer division: 480 dpi gives a factor of 26, so a 612×792 page
                            // becomes 15912×20592 pixels.
                            var scaledWidth = page.width * (resources.displayMetrics.densityDpi / 18)
                            var scaledHeight = page.height * (resources.displayMetrics.densityDpi / 18)
                            // If the estimate does not fit, the page is rendered at its own size.
                            // ARGB_8888 takes 4 bytes a pixel.
                            if (!hasEnoughMemory(scaledWidth.toLong(), scaledHeight.toLong(), 4)) {
                                scaledWidth = page.width
                                scaledHeight = page.height
                            }
                            val pageBitmap = Bitmap.createBitmap(
                                scaledWidth,
                                scaledHeight,
                                Bitmap.Config.ARGB_8888
                            )
                            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            pdfBitmap.add(pageBitmap)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pdfBitmap
    }

    private fun navigateBack(view: View) {
        onBackPressed()
    }


    /**
     * Will check if there's enough available memory to proceed the operation without running out of memory
     * @param bitmapWidth
     * Width of the bitmap that will be created
     * @param bitmapHeight
     * Height of the bitmap that will be created
     * @param bitmapColordepth
     * Color Depth of the bitmap that will be created
     * @return
     * Return true if there's enough available memory to proceed the operation
     */
    fun hasEnoughMemory(bitmapWidth: Long, bitmapHeight: Long, bitmapColordepth: Int): Boolean {
        // True when bitmap bytes plus native allocations plus a reserve stay below the Java heap
        // limit; the reserve is the larger of 4 MiB and 10% of it, e.g. 25.6 MiB for a 256 MiB
        // limit.
        return (bitmapWidth * bitmapHeight * bitmapColordepth
                + Debug.getNativeHeapAllocatedSize() + Math.max(4 * 1024 * 1024.toDouble(), Runtime
            .getRuntime().maxMemory() * 0.10).toLong() < Runtime.getRuntime().maxMemory())
    }
}
