/*
 * Pages through the image parts of an MMS conversation and saves the current one to storage. The
 * JSON array in the SMS_DATA_PATH extra is filtered to image entries. Each image's URI, part id,
 * file name and MIME type go into four lists at the same index. Page callbacks keep
 * currentPosition on that index. The download button uses currentPosition to save an image, once
 * storage permission is present. When isAlbum is set, a second button opens AtvPhotoListView for
 * the same phone number.
 */
package com.bradator.global.fragment.recent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.FileSizeFormatter;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.CacheWebImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtvPhotoView extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private PhotoPagerAdapter pagerAdapter = null;
    private String phoneNumber;

    /**
     * These four lists are parallel: index i in each describes the same image part, in JSON order
     * with non-images skipped.
     */
    private ArrayList<Uri> photoUris = new ArrayList<>();
    private ArrayList<String> partIds = new ArrayList<>();
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> mimeTypes = new ArrayList<>();
    /**
     * Starts from the "pos" extra, then follows the pager. It indexes the parallel lists when
     * saving.
     */
    int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_photo_view);

        try {
            setRequestedOrientation(orientation);
        } catch (IllegalStateException e) { /* keep the current orientation */ }

        Intent intent = getIntent();
        if(intent != null) {
            phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
            boolean isAlbum = getIntent().getBooleanExtra("isAlbum", false);

            String partsDataString = intent.getStringExtra("SMS_DATA_PATH");

            // pos counts image parts only, which matches the filtering below, so it indexes
            // photoUris directly.
            currentPosition = intent.getIntExtra("pos", 0);

            if( !StringUtil.isEmpty(partsDataString)) {
                final JSONArray arr = JsonUtil.parseArray(partsDataString);
                // A null or empty array adds nothing, leaving the pager with zero pages.
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = JsonUtil.getObjectAt(arr, i);
                        if (obj != null) {
                            String path = JsonUtil.getStringOrNull(obj, "SMS_DATA_PATH");
                            String partId = JsonUtil.getStringOrNull(obj, "id");
                            String contentType = JsonUtil.getStringOrNull(obj, "type");

                            String fileName = "";
                            // The file name is the text after the last slash of the path. For
                            // example, "/a/b/img.jpg" gives "img.jpg". A null path, or a path
                            // without a slash, gives an empty name.
                            int lastIndexOfSlash = path != null ? path.lastIndexOf('/') : -1;
                            if(lastIndexOfSlash >= 0) {
                                fileName = path.substring(lastIndexOfSlash+1);
                            }

                            if(!StringUtil.isEmpty(contentType) && contentType.startsWith("image")) {
                                Uri uri = Uri.parse("content://mms/part/" + partId);
                                try {
                                    // All four adds happen together for each image entry, which
                                    // keeps the lists the same length and aligned.
                                    partIds.add(partId); photoUris.add(uri);
                                    fileNames.add(fileName);
                                    mimeTypes.add(contentType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }

            final ViewPager pager = (ViewPager) findViewById(R.id.vpPhoto);

            ImageView btnDownload = (ImageView) findViewById(R.id.btnDownload);
            btnDownload.setOnClickListener(this);

            if(isAlbum) {
                ImageView btnPhotos = (ImageView) findViewById(R.id.btnPhotos);
                btnPhotos.setVisibility(View.VISIBLE);
                btnPhotos.setOnClickListener(this);
            }

            PhotoPagerAdapter adapter = new PhotoPagerAdapter(photoUris);
            pager.addOnPageChangeListener(this);
            pager.setAdapter(adapter);
            // Set after the adapter so the pager can open on the requested page.
            pager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the pager is dragged, position is the leftmost visible page. currentPosition can
        // therefore briefly point at the previous page until onPageSelected settles it.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnDownload:
                String[] permissionsNeed = CommonUtil.getMissingStoragePermissions(AtvPhotoView.this);
                if(permissionsNeed.length > 0) {
                    // The request code must match the check in onRequestPermissionsResult. On a
                    // grant, nothing is saved there; the save runs on a later tap, once no
                    // permission is missing.
                    ActivityCompat.requestPermissions(this, permissionsNeed, 5872);
                } else {
                    saveImage(currentPosition);
                }
                break;
            case R.id.btnPhotos:
                Intent intent = new Intent(this, AtvPhotoListView.class);
                intent.putExtra("PHONE_NUMBER", phoneNumber);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 5872) {
            // Only the first result is inspected, and only a denial of WRITE_EXTERNAL_STORAGE
            // leads to the permission dialog. That dialog gets the rationale flag and the same
            // request code.
            if(permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                DialogHelper.createPermissionDialog(this, shouldShowRationale, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_required_03), requestCode).show();
            }
        }
    }

    private void saveImage(int position) {
        // A position beyond the stored images does nothing. mimeTypes is not checked because it
        // always grows together with partIds.
        if(partIds == null || partIds.size() <= position) {
            return;
        }

        if(fileNames == null || fileNames.size() <= position) {
            return;
        }

        String partId = partIds.get(position);
        String fileName = fileNames.get(position);
        String mimeType = mimeTypes.get(position);

        Uri uri = Uri.parse("content://mms/part/" + partId);

        InputStream is = null;
        BufferedInputStream bis = null;
        // -1 means failure, 0 means the part stream opened and 1 means the target file already
        // exists. Only -1 ends in the failure toast.
        int result = -1;

        try {
            is = this.getContentResolver().openInputStream(uri);
            bis = new BufferedInputStream(is, 2048);
            result = 0;
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        // nothing to copy when the part could not be opened
        if(bis != null) {
            try {
                FileOutputStream fos = null;
                File file = new File(FileSizeFormatter.getSaveDirectory().getPath() + "/" + fileName);
                // An existing file is never overwritten. result 1 shows the name-clash toast
                // instead of the failure toast.
                if(file.exists()) {
                    result = 1;
                    Toast.makeText(this, "같은 이름의 파일이 존재합니다.", Toast.LENGTH_LONG).show();
                } else {
                    fos = new FileOutputStream(file);
                    try {
                        byte[] byffer = ByteBuffer.allocate(2048).array();
                        int readcount = 0;
                        // Copies the part in 2048-byte chunks until read returns -1 at end of
                        // stream.
                        while ((readcount = bis.read(byffer, 0, 2048)) != -1) {
                            fos.write(byffer, 0, readcount);
                        }
                    } catch (Exception ie) {
                        // A failed copy skips the success toast and media scan. The streams are
                        // closed in the block below.
                        result = -1;
                    }

                    boolean closed = false;
                    if(result != -1) {
                        try {
                            Toast.makeText(AtvPhotoView.this, "저장 하였습니다.\n" + file.getPath(), Toast.LENGTH_LONG).show();
                            // Rescans the save directory after a successful copy.
                            FileSizeFormatter.scanMedia(AtvPhotoView.this, FileSizeFormatter.getSaveDirectory().getPath());

                            fos.close();
                            bis.close();
                            closed = true;
                        } catch (Exception ie) {
                            /* streams are closed below */
                        }
                    }

                    // Also true when the copy succeeded but the toast, scan or close above threw,
                    // so closing is attempted once more.
                    if(!closed) {
                        try {
                            fos.close();
                            bis.close();
                        } catch (IOException ce) {
                            ce.printStackTrace();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                result = -1;
                e.printStackTrace();
            }
        }

        if(result == -1) {
            Toast.makeText(this, "저장을 실패 하였습니다.", Toast.LENGTH_LONG).show();
        }
    }

    // ------ PHOTO PAGER ADAPTER ------
    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * This is the activity's photoUris list, filled before the adapter is built.
         */
        private final ArrayList<Uri> uris;

        public PhotoPagerAdapter(ArrayList<Uri> uris) {
            this.uris = uris;
        }

        @Override
        public int getCount() {
            if(uris == null) {
                return 0;
            }

            return uris.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Uri uri = uris.get(position);
            LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            CacheWebImageView img = new CacheWebImageView(AtvPhotoView.this);

            img.setDefaultImageId(R.drawable.ic_img_none);
            img.setPartUrl(uri.toString());

            img.setLayoutParams(fp);
            container.addView(img);

            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because instantiateItem returns the image view itself.
            ImageView item = (ImageView) object;
            container.removeView(item);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Because the page key is the view, the match is a plain identity check.
            return view == ((ImageView)o);
        }
    }
}
