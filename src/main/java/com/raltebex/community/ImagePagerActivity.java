/*
 * Full-screen image viewer that pages through image URLs passed in the launching intent, starting
 * at a given index. initView reads the extras, builds one inflated page layout per URL and hands
 * that list to ImagePagerAdapter. The adapter fills each page on demand: URLs containing "gif" go
 * to a WebView, the others to a zoomable PhotoView. The URL list and the page list stay
 * index-aligned, and the delete button removes the same index from both. When flag is "add" the
 * right button deletes the current image; otherwise it is hidden. Tapping a page closes the
 * activity, and each page's button saves the shown bitmap.
 */
package com.raltebex.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltebex.BaseActivity;
import com.raltebex.listutils.utils;
import com.belrovo.raltebex.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends BaseActivity {

    @ViewInject(R.id.back)
    Button back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right)
    Button right;

    @ViewInject(R.id.view1)
    View view1;
    @ViewInject(R.id.view1)
    View view2;

    ImagePagerAdapter ipada;
    /**
     * Parallel to the page list built in initView: entry i is the URL shown on page i.
     */
    ArrayList<String> imageUrls;
    int pageNum;
    @ViewInject(R.id.pager)
    ViewPager pager;
    String flag = null;

    /**
     * Pages are pre-built views owned by the activity, so the adapter never inflates anything; it
     * only attaches, fills and detaches them.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<RelativeLayout> viewList;

        public ImagePagerAdapter(List<RelativeLayout> viewList) {
            this.viewList = viewList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so key and view are the
            // same object.
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; it stays in viewList and is attached again when the pager
            // revisits that position.
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged remove the created pages and instantiate them
         * again at their new positions, so a deleted page is not left in the pager.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is filled again on every instantiation, so its click listener and content
            // are reset each time it comes back into range.
            RelativeLayout page = viewList.get(position);
            final PhotoView image_view = (PhotoView) page.findViewById(R.id.image_view);
            final WebView gif_view = (WebView) page.findViewById(R.id.gif_view);
            Button button = (Button) page.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存图片到本地
                    String str = Environment.getExternalStorageDirectory()
                            + "/belrovo/photo";
                    File file = new File(str);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File f = new File(file + "/"
                            + utils.getHourMinSS(Long.valueOf(System.currentTimeMillis()))
                            + ".jpg");
                    Uri uris = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.belrovo_icon) + "/"
                            + getResources().getResourceTypeName(R.drawable.belrovo_icon) + "/" + getResources().getResourceEntryName(R.drawable.belrovo_icon));
                    File ff = new File(uris.getPath());
                    utils.l(ff.exists() + "");
                    try {
                        f.createNewFile();
                        FileOutputStream out = new FileOutputStream(f);
                        // If the PhotoView holds no BitmapDrawable or no drawable at all, the cast
                        // or dereference throws and the catch below swallows it, so no toast is
                        // shown.
                        BitmapDrawable bd = (BitmapDrawable) (image_view.getDrawable());
                        Bitmap bit = bd.getBitmap();
                        bit.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                        utils.t("保存成功");

                        // Asks the media scanner to index the new file so that it appears to other
                        // apps.
                        Intent intent = new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(f));
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            String url = imageUrls.get(position);
            // contains matches anywhere in the URL, not only at the extension, so for example
            // ".../gifts/a.png" also takes this branch.
            if (url.contains("gif")) {
                image_view.setVisibility(View.GONE);
                gif_view.setVisibility(View.VISIBLE);
                // A null base URL with inline HTML centres the image on a #f3f3f3 background, and
                // only the WebView is left visible.
                gif_view.loadDataWithBaseURL(null, "<HTML><body bgcolor='#f3f3f3'><div align=center><IMG src='" + url + "'/></div></body></html>", "text/html", "UTF-8", null);

            } else {
                image_view.setVisibility(View.VISIBLE);
                gif_view.setVisibility(View.GONE);
                bBitmapUtils.display(image_view, imageUrls.get(position));
            }
            // Removing first prevents addView from throwing when the page still has a parent, for
            // example when the pager instantiates a page that was never destroyed; removeView does
            // nothing if the page is not a child.
            container.removeView(page);
            container.addView(page);
            return viewList.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager_activity);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public void initView() {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        imageUrls = intent.getStringArrayListExtra("imageUrls");
        // Defaults to 0, the first image, when the extra is absent.
        pageNum = intent.getIntExtra("pageNum", 0);
        if (flag.equals("add")) {
            right.setText("删除");
        } else {
            right.setVisibility(View.GONE);
        }
        final List<RelativeLayout> listrel = new ArrayList<RelativeLayout>();
        for (int i = 0; i < imageUrls.size(); i++) {
            // Each page is inflated with no parent; the pager attaches it later in
            // instantiateItem.
            RelativeLayout pagea = (RelativeLayout) BInflater.inflate(R.layout.image_pager_activity_viewpager_item, null);
            pagea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            listrel.add(pagea);
        }
        ipada = new ImagePagerAdapter(listrel);
        pager.setAdapter(ipada);
        // Called after setAdapter so the index is valid. The title shows pageNum + 1, so index 0
        // of 5 reads "1/5".
        pager.setCurrentItem(pageNum);
        title.setText("图片详情" + " " + (pageNum + 1) + "/" + ipada.getCount());
        // All three callbacks rebuild the title from getCurrentItem so it stays correct during and
        // after a swipe.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                title.setText("图片详情" + " " + (pager.getCurrentItem() + 1) + "/" + ipada.getCount());
            }
            @Override
            public void onPageSelected(int position) {
                title.setText("图片详情" + " " + (pager.getCurrentItem() + 1) + "/" + ipada.getCount());
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                title.setText("图片详情" + " " + (pager.getCurrentItem() + 1) + "/" + ipada.getCount());
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both removals read the current item before notifyDataSetChanged, so they hit the
                // same index. Example: with 3 images on index 1, both lists drop index 1 and the
                // count becomes 2. The pages are rebuilt because of POSITION_NONE, the pager jumps
                // to index 0, and the title reads "1/2".
                imageUrls.remove(pager.getCurrentItem());
                listrel.remove(pager.getCurrentItem());
                // Deleting the last image closes the activity instead of leaving an empty pager.
                if (listrel.size() == 0) {
                    finish();
                } else {
                    ipada.notifyDataSetChanged();
                    pager.setCurrentItem(0);
                    title.setText("图片详情" + " " + (pager.getCurrentItem() + 1) + "/" + ipada.getCount());
                }
            }
        });

    }
}
