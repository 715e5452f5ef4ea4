/*
 * Decodes a local picture at a reduced sample size, cuts out its central square once in
 * processBusiness, shows it, and keeps that one bitmap in croppedBitmap until the screen is
 * destroyed. The done button compresses this same in-memory square to disk, so the source file is
 * never read again when saving. An unreadable picture or a missing output path closes the screen
 * at once with a toast, before any listener can act.
 */
package com.belvivo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvivo.R;
import com.belvivo.TheLApp;
import com.belvivo.net.RequestCoreBean;
import com.belvivo.ui.widget.DialogUtil;
import com.belvivo.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片
 * Crops the centred square of "local_image_path" and, on "done", writes it as JPEG ("quality",
 * default 100) to "image_output_path", which may be the source itself. RESULT_OK carries no data:
 * the callers read the file at the output path they passed.
 */
public class CropImageActivity extends BaseActivity {

    /**
     * The picture is decoded with a sample size that keeps its longer side at or under this.
     */
    private static final int MAX_SIDE = 2048;

    private LinearLayout lin_back;
    private ImageView img_crop;
    private Button button_done;

    /**
     * Read from the intent in processBusiness and used only when saving.
     */
    private String outputPath;
    private int quality;
    /**
     * The only copy of the crop: img_crop shows it, the done button saves it, and onDestroy
     * recycles it.
     */
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.crop_image_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        img_crop = (ImageView) findViewById(R.id.img_crop);
        button_done = (Button) findViewById(R.id.button_done);
    }

    @Override
    protected void processBusiness() {
        String localPath = getIntent().getStringExtra("local_image_path");
        outputPath = getIntent().getStringExtra("image_output_path");
        quality = getIntent().getIntExtra("quality", 100);
        if (!TextUtils.isEmpty(localPath)) {
            croppedBitmap = cropCenterSquare(localPath);
        }
        if (croppedBitmap == null || TextUtils.isEmpty(outputPath)) {
            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.info_rechoise_photo));
            finish();
            // Returning here keeps a null bitmap away from the image view; onCreate still goes on
            // to call setListener.
            return;
        }
        img_crop.setImageBitmap(croppedBitmap);
    }

    /**
     * Works in two passes, first reading only the bounds and then doing the real decode, and
     * returns null if either pass fails.
     */
    private Bitmap cropCenterSquare(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file isn't a readable image, the bounds pass leaves these sizes non-positive.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the longer side fits. For 4000 px, 4000/1 is too big, so the size becomes
        // 2 and gives 2000. For 5000 px, it becomes 2 (2500, still too big) and then 4 (1250).
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For a 2000×1500 decode, side is 1500 and the crop starts at x = (2000 − 1500) / 2 = 250,
        // y = 0. Odd leftovers round down, so the spare pixel ends up on the right or bottom.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // For an image that is already square, createBitmap can return the source itself, and that
        // one must not be recycled.
        if (square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                if (saveCroppedBitmap()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.info_wrong));
                }
            }
        });
    }

    /**
     * Creates any missing parent folders, then writes over an existing file, the source included;
     * this works because the pixels are already in memory. Any exception, such as a quality
     * outside 0–100 that compress rejects, gives false, so the user sees an error toast and stays
     * on the screen.
     */
    private boolean saveCroppedBitmap() {
        try {
            File outFile = new File(outputPath);
            File dir = outFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bitmap from the view before recycling it, so the view never draws a
        // recycled bitmap.
        img_crop.setImageBitmap(null);
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    /**
     * This screen sends no requests, so both callbacks are empty.
     */
    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
