/*
 * Shows a centered, dimmed dialog describing one file. showFileInfo reads the file's name,
 * modification time, byte length, path and, for decodable images, pixel dimensions into the
 * inflated binding's text views, then shows the dialog. The constructor inflates the layout and
 * sizes the window, so the binding is ready before any showFileInfo call.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.ui.binding.DialogInfoBinding;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Objects;

public final class FileInfoDialog extends Dialog {

    /**
     * The pattern gives a 12-hour time with an AM/PM marker and the month spelled out in the
     * default locale, e.g. March 05,2021 02:30 PM.
     */
    private SimpleDateFormat dateFormat;

    public FileInfoDialog(Context context) {
        super(context);
        dateFormat = new SimpleDateFormat("MMMM dd,yyyy hh:mm a");
        setup(context);
    }

    /**
     * Scales by powers of 1024 using integer division, so 1536 gives 1 KB and 1048575 gives 1023
     * KB. A negative value matches no branch and keeps the Bytes suffix.
     */
    private String formatSize(long v) {
        String fsize = v + " Bytes";
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);
        long tb = (gb * 1024);
        if (v >= 0 && v < kb) {
            fsize = v + " B";
        } else
            if (v >= kb && v < mb) {
                fsize = (v / kb) + " KB";
            } else
                if (v >= mb && v < gb) {
                    fsize = (v / mb) + " MB";
                } else
                    if (v >= gb && v < tb) {
                        fsize = (v / gb) + " GB";
                    } else
                        if (v >= tb) {
                            fsize = (v / tb) + " TB";
                        }
        return fsize;
    }

    private void setup(Context context) {

        setBinding(DialogInfoBinding.inflate(getLayoutInflater(), null, false));

        setContentView(getBinding().getRoot());

        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(Objects.requireNonNull(getWindow()).getAttributes());

        // Overrides the MATCH_PARENT width set above with five sixths of the physical screen
        // width, e.g. 1080 px gives 900.
        lp.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.2);

        lp.dimAmount = 0.7f;

        // Replaces every flag copied from the window with FLAG_DIM_BEHIND alone, which is what
        // makes dimAmount take effect.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Objects.requireNonNull(getWindow()).setAttributes(lp);
    }

    public DialogInfoBinding getBinding() {
        return binding;
    }

    public DialogInfoBinding binding;

    public void setBinding(DialogInfoBinding binding) {
        this.binding = binding;
    }

    public void showFileInfo(File f, boolean isVideo) {

        getBinding().durationText.setVisibility(View.GONE);

        // Decodes the whole image only to read its size. When decoding fails, the dimension text
        // keeps whatever it showed before.
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        if (bitmap != null) {
            getBinding().dimensionText.setText("Size: " + bitmap.getWidth() + " x " + bitmap.getHeight());
            bitmap.recycle();
        }

        // Drops everything from the first dot onward, so photo.v2.jpg shows photo and .nomedia
        // shows an empty name.
        getBinding().fileNameText.setText(f.getName().trim().length() > 0 && f.getName().contains(".") ? f.getName().substring(0, f.getName().indexOf(".")) : f.getName());
        getBinding().timeText.setText(dateFormat.format(f.lastModified()));
        // File.length returns 0 for a missing file, which shows as 0 B.
        getBinding().sizeText.setText("File size: " + formatSize(f.length()));
        getBinding().filePathText.setText("Path: " + f.getAbsolutePath());

        show();
    }
}
