/*
 * Lists the converted CDR files kept in a history folder of app storage, newest first, and lets
 * the user open the matching PDF or delete both files. onCreate inflates the binding, builds the
 * RecyclerView adapter over the shared models list, and then fills that list from a coroutine that
 * scans the folder on the IO dispatcher. Deletions and reloads both change models on the main
 * thread before notifying the adapter and switching between the list and the empty view. A banner
 * ad is created in each onResume and destroyed in onPause, and an interstitial is loaded once and
 * shown when an item is opened.
 */
package com.evvelix.cdrviewerandconverter.activity

import adapters.HistoryAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.HistoryBinding
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.evvelix.cdrviewerandconverter.R
import com.evvelix.cdrviewerandconverter.model.HistoryModel
import app.ui.LoadingDialog
import app.ui.SaveAsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class HistoryActivity : AppCompatActivity() {
    lateinit var binding: HistoryBinding
    lateinit var context: Context
    lateinit var historyAdapter: HistoryAdapter
    /**
     * Backing list handed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged on the main thread.
     */
    val models = ArrayList<HistoryModel>()
    lateinit var banner: IronSourceBannerLayout
    /**
     * Runs on every onResume, so each resume builds a fresh banner that onPause destroys; banner
     * is first assigned here, which onPause relies on.
     */
    private fun loadBannerAd() {
        IronSource.init(
            this,
            resources.getString(R.string.app_key),
            IronSource.AD_UNIT.BANNER
        )
        banner = IronSource.createBanner(this, ISBannerSize.BANNER)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Index 0 puts the banner first in the container.
        binding.bannerContainer.addView(banner, 0, layoutParams)
        banner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {

            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                // The removal is posted to the UI thread because views may only be changed there.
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

    /**
     * Shows the list when models has items and the empty view otherwise, so it must run after each
     * change to models.
     */
    private fun updateEmptyState() {
        if (models.isNotEmpty()) {
            binding.fileList.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        } else {
            binding.fileList.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * Deletes on the IO dispatcher, then removes the model from the list back on the main thread
     * once both files are gone.
     */
    private fun deleteFiles(model: HistoryModel) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val filePath = model.file.absolutePath
                // The converted PDF lies beside the CDR file, named after the file name up to its
                // first dot, as ConvertFileActivity writes it
                val firstName = model.file.name.substring(0, model.file.name.indexOf("."))
                val pdfPath = model.file.parent + File.separator + "$firstName.pdf"
                // Each file is checked separately, so a missing PDF does not stop the CDR file
                // from being deleted.
                if (File(filePath).exists())
                    File(filePath).delete()
                if (File(pdfPath).exists())
                    File(pdfPath).delete()
            }
            models.remove(model)
            historyAdapter.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    /**
     * Needs historyAdapter to exist already, which is why onCreate calls setupRecyclerView first.
     */
    private fun getAllFiles() {
        CoroutineScope(Dispatchers.Main).launch {
            val loadingDialog = LoadingDialog(context)
            loadingDialog.binding.message.text = "Loading"
            // The listing and sorting run off the main thread into a list of their own. The
            // adapter's list is replaced and notified only once this block has finished.
            val loadedModels = ArrayList<HistoryModel>()
            withContext(Dispatchers.IO) {
                val path =
                    filesDir.absolutePath + File.separator + resources.getString(R.string.history_folder)
                val folder = File(path)
                // On first run the folder does not exist yet; it is created so the scan finds an
                // empty list instead of nothing to list.
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                // listFiles returns null if the folder cannot be read, which leaves the list
                // empty.
                folder.listFiles()?.forEach {
                    if (it.absolutePath.endsWith(".cdr")) {
                        val size =
                            formatFileSize(it.length())
                        loadedModels.add(HistoryModel(1, it, size))
                    }
                }
                loadedModels.sortWith { first, second -> compareByLastModified(first, second) }
            }
            // Clearing before adding means a repeated load replaces the entries instead of
            // duplicating them.
            models.clear()
            models.addAll(loadedModels)
            historyAdapter.notifyDataSetChanged()
            updateEmptyState()
            loadingDialog.dismiss()
        }
    }

    // Newest files first
    private fun compareByLastModified(first: HistoryModel, second: HistoryModel): Int =
        second.file.lastModified().compareTo(first.file.lastModified())

    private fun setupRecyclerView() {
        // The adapter gets the models list itself, so later in-place edits by getAllFiles and
        // deleteFiles show up after a notify.
        historyAdapter = HistoryAdapter()
        historyAdapter.setItems(models)
        historyAdapter.setListener(object : HistoryAdapter.OnHistoryClickListener {
            override fun onOpen(historyModel: HistoryModel) {
                // The interstitial is shown before the viewer starts, whether or not an ad has
                // finished loading.
                IronSource.showInterstitial()
                val firstName = historyModel.file.name.substring(0, historyModel.file.name.indexOf("."))
                val pdfPath = historyModel.file.parent + File.separator + "$firstName.pdf"
                startActivity(
                    Intent(
                        context,
                        CDRFileActivity::class.java
                    ).putExtra(resources.getString(R.string.file_path), pdfPath)
                )
                // Finishing takes the history screen off the back stack, so going back from the
                // viewer does not return here.
                finish()
            }

            override fun onDelete(historyModel: HistoryModel) {
                // The dialog acts as a confirmation, and nothing is deleted until its click
                // handler runs.
                val deleteDialog = SaveAsDialog(context)
                deleteDialog.setOnSaveAsClickListener(object : SaveAsDialog.OnSaveAsClickListener {
                    override fun onClick() {
                        deleteDialog.dismiss()
                        deleteFiles(historyModel)
                    }
                })
                deleteDialog.show()
            }
        })
        binding.fileList.adapter = historyAdapter
        binding.fileList.layoutManager = LinearLayoutManager(context)
    }

    private fun initContext() {
        context = this
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * The listener is set after loadInterstitial is called.
     */
    private fun loadInterstitialAd() {
        IronSource.init(
            this,
            resources.getString(R.string.app_key),
            IronSource.AD_UNIT.INTERSTITIAL
        )
        IronSource.setMetaData("Facebook_IS_CacheFlag", "ALL")
        IronSource.loadInterstitial()
        IronSource.setInterstitialListener(InterstitialAdCallbacks())
    }

    /**
     * Receives interstitial events but does nothing with any of them.
     */
    private class InterstitialAdCallbacks : InterstitialListener {
        override fun onInterstitialAdReady() {
        }

        override fun onInterstitialAdLoadFailed(error: IronSourceError) {
        }

        override fun onInterstitialAdOpened() {
        }

        override fun onInterstitialAdClosed() {

        }

        override fun onInterstitialAdShowSucceeded() {
        }

        override fun onInterstitialAdShowFailed(error: IronSourceError) {
        }

        override fun onInterstitialAdClicked() {
        }

    }

    /**
     * Picks the unit by the byte count and prints it with two decimals; for example, 3,145,728
     * bytes gives KB 3072.0 and MB 3.0, so the result is "3.00 MB", while 500 bytes gives "500
     * Bytes".
     */
    fun formatFileSize(size: Long): String {
        // Whole kilobytes (integer division), the larger units derive from it
        val KB = (size / 1024).toDouble()
        val MB = KB / 1024
        val GB = MB / 1024
        val TB = GB / 1024
        val bytes = size

        val result = when {
            bytes < 1024 -> "$bytes Bytes"
            bytes >= 1024 && bytes < (1024 * 1024) -> "${
                String.format(
                    "%.2f",
                    KB
                )
            } KB"

            bytes >= (1024 * 1024) && bytes < (1024 * 1024 * 1024) -> "${
                String.format(
                    "%.2f",
                    MB
                )
            } MB"

            // The upper bound uses a Long literal because 1024 to the fourth power does not fit in
            // an Int.
            bytes >= (1024 * 1024 * 1024) && bytes < (1024L * 1024 * 1024 * 1024) -> "${
                String.format(
                    "%.2f",
                    GB
                )
            } GB"

            bytes >= (1024L * 1024 * 1024 * 1024) -> "${
                String.format(
                    "%.2f",
                    TB
                )
            } TB"

            else -> ""
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.card4)
        // The binding must be inflated before any of the setup steps below, because each of them
        // uses it.
        binding = HistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initContext()
        setupToolbar()
        setupRecyclerView()
        getAllFiles()
        loadInterstitialAd()
    }

    override fun onPause() {
        super.onPause()
        // The banner is destroyed and taken out of the layout so that the next onResume can add a
        // new one without stacking banners.
        IronSource.destroyBanner(banner)
        binding.bannerContainer.removeView(banner)
    }

    override fun onResume() {
        super.onResume()
        loadBannerAd()
    }
}
