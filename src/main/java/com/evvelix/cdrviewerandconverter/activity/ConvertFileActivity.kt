/*
 * Converts a chosen file to PDF through a remote API, then opens the result in CDRFileActivity.
 * The file comes from one of two places: a VIEW intent from another app, whose file is first
 * copied into the app's history folder, or a path passed in an extra. onCreate runs initialize,
 * which checks the network and calls newInit to resolve the file and start uploadFile.
 * uploadFile's response triggers downloadPdf, and only a finished download leads to the viewer;
 * any failure shows a toast and finishes. A rectangle banner ad fills the screen's container
 * meanwhile, and back presses are ignored until the activity finishes itself.
 */
package com.evvelix.cdrviewerandconverter.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.FileUtils
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.evvelix.cdrviewerandconverter.R
import com.evvelix.cdrviewerandconverter.api.APIClient
import com.evvelix.cdrviewerandconverter.model.CDRConvertModel
import api.APIInterface
import app.ui.binding.ConvertFileBinding
import app.ui.LoadingDialog
import app.util.FileHelper
import utils.NetworkUtil
import utils.UriUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.downloader.Progress
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class ConvertFileActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate before initialize, because newInit writes the file name into
     * binding.fileName.
     */
    lateinit var binding: ConvertFileBinding
    /**
     * Set to this at the start of initialize; every toast and the viewer intent use it.
     */
    lateinit var context: Context
    /**
     * The file that is uploaded and beside which the PDF is saved: the history copy on the VIEW
     * path, the original file on the extra path.
     */
    lateinit var file: File
    /**
     * Created in initBanner and destroyed both when the download completes and in onDestroy.
     */
    lateinit var banner: IronSourceBannerLayout
    lateinit var apiInterface: APIInterface

    private lateinit var apiHelper: RequestQueue

    /**
     * Stays empty until newInit fills it from the history copy or from the intent extra.
     */
    var filePath: String = ""
    /**
     * Assigned on the IO dispatcher inside newInit's coroutine and read back on the main thread
     * after withContext returns.
     */
    lateinit var tempCDRFile: File

    /**
     * Runs after initialize in onCreate, so the banner loads even while the upload is in flight.
     * The banner is inserted at index 0 of bannerContainer, full width with its own height.
     */
    private fun initBanner() {
        IronSource.init(this, resources.getString(R.string.app_key), IronSource.AD_UNIT.BANNER)
        banner = IronSource.createBanner(this, ISBannerSize.RECTANGLE)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        binding.bannerContainer.addView(banner, 0, layoutParams)

        banner.setBannerListener(object : BannerListener {
            override fun onBannerAdLoaded() {}

            // A failed ad leaves no empty space: the container is cleared on the UI thread, since
            // the listener's thread is not guaranteed here.
            override fun onBannerAdLoadFailed(error: IronSourceError) {
                runOnUiThread { binding.bannerContainer.removeAllViews() }
            }

            override fun onBannerAdClicked() {}

            override fun onBannerAdScreenPresented() {}

            override fun onBannerAdScreenDismissed() {}

            override fun onBannerAdLeftApplication() {}
        })
        IronSource.loadBanner(banner)
    }


    /**
     * Builds a multipart request of two parts: the whole file under the form field "file" with a
     * wildcard media type, and its name as a plain-text part. The ak string resource is passed as
     * the first argument. The call is enqueued, so this returns at once and the result arrives in
     * the callback.
     */
    private fun uploadFile() {
        val requestBody: RequestBody =
            RequestBody.create(MediaType.parse("*/*"), file)

        val fileToUpload: MultipartBody.Part =
            MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestBody
            )

        val filename: RequestBody =
            RequestBody.create(MediaType.parse("text/plain"), file.name)

        apiInterface
            .convertFile(
                resources.getString(R.string.ak),
                fileToUpload,
                filename
            ).enqueue(object : Callback<CDRConvertModel> {
                override fun onResponse(
                    call: Call<CDRConvertModel>,
                    response: Response<CDRConvertModel>
                ) {
                    // Only a non-null body carries the pdfs URL on to downloadPdf. A null body, an
                    // error response or a network failure all end with the same toast and finish,
                    // with no retry.
                    if (response.body() != null) {
                        val uploadModel = response.body()
                        if (uploadModel != null) {
                            downloadPdf(uploadModel.pdfs)
                            return
                        }
                    }
                    showMessageAndFinish("Try again after sometimes")
                }

                override fun onFailure(call: Call<CDRConvertModel>, t: Throwable) {
                    showMessageAndFinish("Try again after sometimes")
                }

            })

    }

    /**
     * The PDF name is the file name up to its first dot plus ".pdf". For example, "logo.v2.cdr"
     * gives "logo", and the result is saved as "logo.pdf" in the same folder as the uploaded file.
     */
    private fun downloadPdf(url: String) {
        val filepath = file.parent
        val pdf = file.name.substring(0, file.name.indexOf("."))
        val pdfName = "$pdf.pdf"

        // Progress updates are received but discarded; the loading dialog is not tied to the
        // download.
        PRDownloader.download(url, file.parent, pdfName).build().setOnProgressListener { ignoreProgress(it) }
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // Passes the viewer the absolute path of the saved PDF under the file_path
                    // key, built from the same parent folder and name given to the downloader.
                    startActivity(
                        Intent(
                            context,
                            CDRFileActivity::class.java
                        ).putExtra(
                            resources.getString(
                                R.string.file_path
                            ), filepath + File.separator + pdfName
                        )
                    )
                    // Marks success for the caller before the banner is released and the activity
                    // closes.
                    setResult(RESULT_OK)
                    IronSource.destroyBanner(banner)
                    finish()
                }

                override fun onError(error: Error) {
                    showMessageAndFinish("Something went wrong")
                }
            })
    }

    private fun ignoreProgress(progress: Progress) {
    }

    /**
     * Relies on context having been set by initialize, so it must not run before onCreate reaches
     * initialize.
     */
    private fun showMessageAndFinish(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        IronSource.destroyBanner(banner)
    }

    /**
     * The back press is swallowed so the user cannot leave during upload or download; the activity
     * only closes through finish calls in this class.
     */
    override fun onBackPressed() {
        return
    }

    /**
     * Order matters: binding must exist before initialize, because newInit writes
     * binding.fileName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        binding = ConvertFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialize()
        initBanner()
    }

    /**
     * Without a network the activity finishes at once and newInit is never reached.
     */
    private fun initialize() {
        context = this
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                .show()
            finish()
        } else {
            newInit()
        }
    }

    /**
     * A non-null action containing VIEW takes the copy-then-upload path. A null action reads the
     * path from the intent extra. Any other non-null action leaves the activity open with nothing
     * uploaded.
     */
    private fun newInit() {
        if (intent.action != null) {
            if (intent.action!!.contains("android.intent.action.VIEW")) {
                /*File clicked or Open With Triggered*/
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.no_internet),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
                val uri = intent.data
                // UriUtil turns the content URI into a filesystem path; a null result means the
                // file cannot be located, so the activity finishes and returns.
                val path: String? =
                    UriUtil.getPath(context, uri)
                if (path == null) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.file_not_found),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                    return
                }

                // Runs on Main so the dialog and binding can be updated directly, while the copy
                // moves to the IO dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    val dialog = LoadingDialog(context)
                    dialog.show()
                    // Copy the opened file into the app's history folder under a unique name
                    withContext(Dispatchers.IO) {
                        val historyDir =
                            File(filesDir.absolutePath + File.separator + resources.getString(R.string.history_folder))
                        if (!historyDir.exists()) {
                            historyDir.mkdirs()
                        }
                        val cdrFile = File(path)
                        // The name up to its first dot, or the whole name when it has none.
                        val id = cdrFile.name.substringBefore(".")
                        // The time suffix keeps repeated opens of the same file apart, for example
                        // "logo_<millis>.cdr"; the extension is always .cdr whatever the source
                        // had.
                        tempCDRFile =
                            File(historyDir, "${id}_${System.currentTimeMillis()}.cdr")
                        // From Q onward the bytes are read through the content resolver from the
                        // intent URI. Older versions copy directly from the resolved file path.
                        // A copy that fails is removed, so nothing is uploaded.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val inputStream: InputStream =
                                    contentResolver.openInputStream(uri!!)!!
                                inputStream.use {
                                    FileOutputStream(tempCDRFile).use { FileUtils.copy(inputStream, it) }
                                }
                            } else {
                                FileHelper.copyFile(File(path), tempCDRFile)
                            }
                        } catch (e: Exception) {
                            tempCDRFile.delete()
                        }
                    }

                    //Check if file exists
                    if (tempCDRFile.exists()) {
                        filePath = tempCDRFile.absolutePath
                        if (filePath == "") {
                            Toast.makeText(
                                context,
                                resources.getString(R.string.file_not_found),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                        // Pointing file at the history copy also makes downloadPdf save the PDF
                        // into the history folder.
                        file = File(filePath)
                        binding.fileName.text = file.name
                        apiInterface =
                            APIClient.getClient(context).create(APIInterface::class.java)
                        apiHelper = Volley.newRequestQueue(context)
                        // Initialize the downloader with 30 second timeouts
                        val config: PRDownloaderConfig =
                            PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build()
                        // The downloader must be initialized before uploadFile, because its
                        // callback calls PRDownloader.download.
                        PRDownloader.initialize(applicationContext, config)
                        uploadFile()
                    } else {
                        showMessageAndFinish(resources.getString(R.string.file_not_found))
                    }
                    // uploadFile only enqueues the request, so the dialog closes while the upload
                    // is still running.
                    dialog.dismiss()
                }
            }
        } else {
            // The path comes from the extra keyed by the file_to_convert string resource; no copy
            // is made, so the PDF is written beside the caller's file.
            filePath = intent.getStringExtra(resources.getString(R.string.file_to_convert)) as String
            if (filePath == null || filePath == "") {
                Toast.makeText(
                    context,
                    resources.getString(R.string.file_not_found),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
            file = File(filePath)
            binding.fileName.text = file.name
            apiInterface =
                APIClient.getClient(context).create(APIInterface::class.java)
            apiHelper = Volley.newRequestQueue(this)
            // Initialize the downloader with 30 second timeouts
            val config: PRDownloaderConfig =
                PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build()
            PRDownloader.initialize(applicationContext, config)
            uploadFile()
        }
    }
}
