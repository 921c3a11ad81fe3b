/*
 * Lists the files saved in the app's directory on primary external media storage and lets the user
 * open, share, inspect, multi-select and delete them. loadFiles and deleteFiles read or touch the
 * disk on the IO dispatcher and then update the shared creationModels list on the main thread. A
 * CreationAdapter shows that list and reports taps and selection changes back through a listener.
 * Each type number from getFileType picks the preview screen and the share MIME type. An
 * IronSource banner is built in every onResume and destroyed in every onPause.
 */
package com.evvelix.cdrviewerandconverter.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import adapters.CreationAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.MyCreationBinding
import app.ui.FileInfoDialog
import app.ui.LoadingDialog
import app.ui.SaveAsDialog
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.evvelix.cdrviewerandconverter.R
import com.evvelix.cdrviewerandconverter.model.MyCreationModel
import java.io.File
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCreationActivity : AppCompatActivity() {
    lateinit var binding: MyCreationBinding
    lateinit var myCreationAdapter: CreationAdapter
    /**
     * Given to the adapter as its items in initRecyclerView; loadFiles refills this same instance
     * in place rather than assigning a new list, and updateEmptyState and the select-all checks
     * read its size.
     */
    val creationModels = ArrayList<MyCreationModel>()
    lateinit var context: Context
    /**
     * Overwritten by each onShare call just before the share intent is built; nothing else reads
     * it.
     */
    lateinit var uri: Uri

    /**
     * Replaced by a fresh banner on every onResume and destroyed in onPause, so it only holds a
     * live banner between those two calls.
     */
    lateinit var banner: IronSourceBannerLayout


    // Reloads the file list when a preview screen reports a change
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK triggers a reload; a back press or cancel from the preview leaves the
            // current list untouched.
            if (it.resultCode == RESULT_OK) {
                loadFiles()
            }
        }

    // Sorts newest files first
    private class FileDateComparator : Comparator<MyCreationModel> {
        /**
         * Example: file1 modified at 200 and file2 at 100 gives 100.compareTo(200), a negative
         * value, so file1 sorts ahead.
         */
        override fun compare(file1: MyCreationModel, file2: MyCreationModel): Int {
            val lastModified1 = file1.file.lastModified()
            val lastModified2 = file2.file.lastModified()
            return lastModified2.compareTo(lastModified1)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.card3)
        binding = MyCreationBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The order matters: context must be set before the adapter, layout manager and dialogs
        // use it, and the adapter must exist before loadFiles refreshes it. The banner is built in
        // onResume, which always follows.
        initContext()
        setupToolbar()
        initRecyclerView()
        loadFiles()
        setupClickListeners()
    }

    private fun initContext() {
        // The activity serves as its own context; reading this lateinit field before this call
        // would throw UninitializedPropertyAccessException.
        this.context = this
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // Routing the toolbar arrow through onBackPressed means it first leaves selection mode,
        // just like the system back key.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun initRecyclerView() {

        myCreationAdapter = CreationAdapter().apply {
            items = creationModels

            setListener(object : CreationAdapter.OnCreationClickListener {

                // On entering selection mode the select-all icon shows as selected only when every
                // item is picked, e.g. 3 of 3 selected but not 2 of 3.
                override fun onSelectionModeChanged(isSelected: Boolean) {
                    if (isSelected) {
                        binding.deleteIcon.visibility = View.VISIBLE
                        binding.selectAllIcon.visibility = View.VISIBLE
                        binding.selectAllIcon.isSelected = selectedItems.size == creationModels.size
                    } else {
                        binding.deleteIcon.visibility = View.GONE
                        binding.selectAllIcon.visibility = View.GONE
                    }
                }

                override fun onInfo(creationModel: MyCreationModel) {
                    FileInfoDialog(context).showFileInfo(creationModel.file, true)
                }

                override fun onOpen(creationModel: MyCreationModel) {
                    // Types 1 to 3 all open ImagePreviewActivity and type 4 opens
                    // PDFPreviewActivity; the extras are keyed by string resources, so the
                    // receiving screen must read them with the same keys. Launching through
                    // resultLauncher lets a RESULT_OK reply reload the list.
                    when (creationModel.type) {
                        1 -> {
                            val intent =
                                Intent(this@MyCreationActivity.context, ImagePreviewActivity::class.java)
                            intent.putExtra(
                                resources.getString(R.string.save_image_path),
                                creationModel.file.absolutePath
                            )
                            intent.putExtra(
                                resources.getString(R.string.from_my_creation),
                                true
                            )
                            resultLauncher.launch(intent)
                        }

                        2 -> {
                            val intent =
                                Intent(this@MyCreationActivity.context, ImagePreviewActivity::class.java)
                            intent.putExtra(
                                resources.getString(R.string.save_image_path),
                                creationModel.file.absolutePath
                            )
                            intent.putExtra(
                                resources.getString(R.string.from_my_creation),
                                true
                            )
                            resultLauncher.launch(intent)
                        }

                        3 -> {
                            val intent =
                                Intent(this@MyCreationActivity.context, ImagePreviewActivity::class.java)
                            intent.putExtra(
                                resources.getString(R.string.save_image_path),
                                creationModel.file.absolutePath
                            )
                            intent.putExtra(
                                resources.getString(R.string.from_my_creation),
                                true
                            )
                            resultLauncher.launch(intent)

                        }

                        4 -> {

                            val intent = Intent(
                                this@MyCreationActivity.context, PDFPreviewActivity::class.java
                            )

                            intent.putExtra(
                                resources.getString(R.string.save_image_path),
                                creationModel.file.absolutePath
                            )
                            intent.putExtra(
                                resources.getString(R.string.from_my_creation),
                                true
                            )
                            resultLauncher.launch(intent)
                        }

                    }
                }


                override fun onShare(creationModel: MyCreationModel) {

                    // FileProvider gives a content Uri instead of a raw path; getUriForFile throws
                    // IllegalArgumentException if the file lies outside the paths configured for
                    // this authority.
                    uri = FileProvider.getUriForFile(
                        context,
                        this@MyCreationActivity.packageName + ".provider",
                        creationModel.file
                    )

                    when (creationModel.type) {
                        1 -> {

                            val shareIntent = Intent(Intent.ACTION_SEND)

                            val msg = """${resources.getString(R.string.app_name)}
Check out the App at: https://play.google.com/store/apps/details?id=${this@MyCreationActivity.packageName}"""

                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                msg
                            )
                            shareIntent.type = "image/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            val sender = "Send Image:"
                            startActivity(Intent.createChooser(shareIntent, sender))
                        }

                        2 -> {


                            val shareIntent = Intent(Intent.ACTION_SEND)

                            val msg = """${resources.getString(R.string.app_name)}
Check out the App at: https://play.google.com/store/apps/details?id=${this@MyCreationActivity.packageName}"""

                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT, msg
                            )
                            shareIntent.type = "image/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            val sender = "Send Image:"
                            startActivity(Intent.createChooser(shareIntent, sender))
                        }

                        3 -> {


                            val shareIntent = Intent(Intent.ACTION_SEND)

                            val msg = """${resources.getString(R.string.app_name)}
Check out the App at: https://play.google.com/store/apps/details?id=${this@MyCreationActivity.packageName}"""

                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT, msg
                            )
                            shareIntent.type = "image/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            val sender = "Send Image:"
                            startActivity(Intent.createChooser(shareIntent, sender))

                        }

                        4 -> {


                            val shareIntent = Intent(Intent.ACTION_SEND)

                            val msg = """${resources.getString(R.string.app_name)}
Check out the App at: https://play.google.com/store/apps/details?id=${this@MyCreationActivity.packageName}"""

                            shareIntent.putExtra(
                                Intent.EXTRA_TEXT, msg
                            )
                            shareIntent.type = "application/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            val sender = "Send File:"
                            startActivity(Intent.createChooser(shareIntent, sender))


                        }
                    }
                }
            })
        }

        binding.fileList.adapter = myCreationAdapter
        // The layout manager is set after the adapter, and both are set before loadFiles runs in
        // onCreate.
        binding.fileList.layoutManager = LinearLayoutManager(context)
    }

    private fun setupClickListeners() {

        binding.selectAllIcon.setOnClickListener { view -> onSelectAllClick(view) }
        binding.deleteIcon.setOnClickListener { view -> onDeleteClick(view) }


    }

    private fun onSelectAllClick(view: View) {

        // Acts as a toggle: with 5 of 5 selected it clears the selection, and with 2 of 5 it
        // selects all.
        if (myCreationAdapter.selectedItems.size == creationModels.size)
            myCreationAdapter.clearSelection()
        else myCreationAdapter.selectAll()


    }

    private fun onDeleteClick(view: View) {
        // With nothing selected only a toast is shown. Otherwise the SaveAsDialog serves as the
        // confirmation step, and files are deleted only from its click callback, after the dialog
        // is dismissed.
        if (myCreationAdapter.selectedItems.size > 0) {
            val deleteDialog = SaveAsDialog(context)
            deleteDialog.setOnSaveAsClickListener(object : SaveAsDialog.OnSaveAsClickListener {
                override fun onClick() {
                    deleteDialog.dismiss()
                    deleteFiles()
                }
            })
            deleteDialog.show()
        } else {
            Toast.makeText(
                context, resources.getString(R.string.select_at_least_one_file),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun deleteFiles() {


        CoroutineScope(Dispatchers.Main).launch {
            // Only the files are deleted on IO; the adapter's list is changed on the main thread.
            val selectedItems = ArrayList(myCreationAdapter.selectedItems)
            val deletedItems = ArrayList<MyCreationModel>()
            withContext(Dispatchers.IO) {

                for (item in selectedItems) {
                    // Only items whose file exists at the time of the check are deleted and
                    // collected, and removeAll at the end removes only the collected items from
                    // the list.
                    if (item.file.exists()) {
                        item.file.delete()
                        deletedItems.add(item)
                    }
                }
            }
            myCreationAdapter.items.removeAll(deletedItems)
            myCreationAdapter.exitSelectionMode()
            // Switches to the empty view if the deletion removed the last file.
            updateEmptyState()
        }
    }


    /**
     * Bands are checked from smallest to largest, e.g. 500 gives "500 Bytes" and 3145728 gives
     * "3.00 MB". kiloByte divides Long values before converting to double, so it holds the whole
     * number of KiB; each larger unit then divides that value by 1024 again.
     */
    fun formatFileSize(byte: Long): String {
        val kiloByte = (byte / 1024).toDouble()
        val megaByte = kiloByte / 1024
        val gigaByte = megaByte / 1024
        val teraByte = gigaByte / 1024
        var sizeLabel = ""

        if (byte < 1024) { // BYTES
            sizeLabel = "$byte Bytes"
        } else if ((byte >= 1024) && (byte < 1024 * 1024)) { // KB
            // Example: 2048 bytes gives kiloByte 2.0 and the label "2.00 KB".
            sizeLabel = "%.2f".format(kiloByte) + " KB"
        } else if ((byte >= 1024 * 1024) && (byte < 1024 * 1024 * 1024)) { // MB
            sizeLabel = "%.2f".format(megaByte) + " MB"
        } else if ((byte >= 1024 * 1024 * 1024) && (byte < 1024L * 1024 * 1024 * 1024)) // GB
            sizeLabel = "%.2f".format(gigaByte) + " GB"
        else if ((byte >= 1024L * 1024 * 1024 * 1024)) // TB
            sizeLabel = "%.2f".format(teraByte) + " TB"
        return sizeLabel
    }

    private fun loadFiles() {

        CoroutineScope(Dispatchers.Main).launch {

            val loadingDialog = LoadingDialog(context)
            loadingDialog.binding.message.text = "Loading"
            // The files are listed on IO into a list of their own; the adapter's list is replaced
            // on the main thread.
            val loadedModels = ArrayList<MyCreationModel>()

            withContext(Dispatchers.IO) {



                // The path is built on the IO thread from the first of externalMediaDirs, the
                // primary external media storage, plus the directory name from resources.
                val saveDirPath = (
                        externalMediaDirs[0].absolutePath + File.separator + resources.getString(
                            R.string.directory_path
                        )
                        )

                val saveDir = File(saveDirPath)
                // On first use the directory is created, so listFiles returns an empty array
                // rather than null.
                if (!saveDir.exists()) saveDir.mkdirs()

                // listFiles returns null when the path is not a readable directory; the check
                // below then leaves loadedModels empty.
                val files = saveDir.listFiles()
                if (files != null) {
                    for (file in files) {
                        val type = getFileType(file)
                        // The size label is formatted once here, so the adapter gets ready-made
                        // text instead of reading the file length itself.
                        val size = formatFileSize(file.length())
                        loadedModels.add(MyCreationModel(type, file, size))

                    }
                }
                // Sorting runs on IO before the swap, so the main thread only copies an already
                // ordered list.
                Collections.sort(loadedModels, FileDateComparator())
            }
            creationModels.clear()
            creationModels.addAll(loadedModels)
            // refreshList runs after the in-place refill, so the adapter redraws from the new
            // contents.
            myCreationAdapter.refreshList()
            updateEmptyState()
            loadingDialog.dismiss()
        }
    }

    private fun getFileType(file: File): Int {
        return if (file.path.lowercase(Locale.ROOT).contains(".png")) {
            1
        } else if (file.path.lowercase(Locale.ROOT).contains(".jpg")) {
            2
        } else if (file.path.lowercase(Locale.ROOT).contains(".webp")) {
            3
        } else 4
    }

    private fun updateEmptyState() {
        // The long-press hint is shown and hidden together with the list, so it appears only when
        // there is something to select.
        if (creationModels.isNotEmpty()) {

            binding.fileList.visibility = View.VISIBLE
            binding.longPressHint.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE

        } else {
            binding.fileList.visibility = View.GONE
            binding.longPressHint.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        }
    }


    override fun onBackPressed() {

        // The first back press while items are selected only leaves selection mode; a later press
        // finishes the activity.
        if (myCreationAdapter.isSelectionMode()) myCreationAdapter.exitSelectionMode()
        else super.onBackPressed()

    }

    private fun initBanner() {


        // IronSource.init runs on every resume with the app key from resources, before a banner is
        // created.
        IronSource.init(
            this, resources.getString(R.string.app_key), IronSource.AD_UNIT.BANNER
        )

        banner = IronSource.createBanner(this, ISBannerSize.BANNER)


        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Index 0 puts the banner first in the container, sized full width and as tall as its
        // content.
        binding.bannerContainer.addView(banner, 0, lp)

        banner.bannerListener = object : BannerListener {
            override fun onBannerAdLoaded() {

            }

            // This callback may not arrive on the main thread, so the container is cleared through
            // runOnUiThread, and a failed ad leaves no empty banner view behind.
            override fun onBannerAdLoadFailed(error: IronSourceError) {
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

        // The listener is attached before loadBanner, so an early load failure is still delivered
        // to it.
        IronSource.loadBanner(banner)

    }

    override fun onPause() {
        super.onPause()
        // Destroying the banner and removing its view here pairs with initBanner in onResume, so
        // each resume adds exactly one new banner to the container.
        IronSource.destroyBanner(banner)
        binding.bannerContainer.removeView(banner)
    }

    override fun onResume() {
        super.onResume()
        initBanner()
    }

}
