/*
 * PagerAdapter for tutorial pages built from four parallel arrays of resource ids: background
 * color, image, title string and body string. For each position it inflates a fresh layout, adds
 * it to the ViewPager and fills it from that position in every array. destroyItem removes the same
 * view, which instantiateItem also returns as the page key. The page count comes from the caller,
 * so each array needs at least that many entries.
 */
package com.bradator.global.atv.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.ViewUtil;

public class TutorialPagerAdapter extends PagerAdapter{
    /**
     * The default of 4 is always overwritten by the constructor.
     */
    private int pageCount = 4;
    private Context context;
    private int[] bgColors;
    private int[] images;
    private int[] titles;
    private int[] bodies;

    public TutorialPagerAdapter(Context context, int[] bgColors, int[] images, int[] titles, int[] bodies, int pages) {
        this.context = context;
        this.bgColors = bgColors;
        this.images = images;
        this.titles = titles;
        this.bodies = bodies;
        // pages must not be larger than the shortest array, or instantiateItem indexes past its
        // end.
        this.pageCount = pages;
    }

    @Override
    public int getCount(){
        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, int position){
        // The view is inflated without a parent so it can be added to the pager by hand below.
        View v = ViewUtil.inflate(context,R.layout.layout_tutorial,null);

        ConstraintLayout parentView = v.findViewById(R.id.cl_parent_view);
        TextView tutorialTitle = v.findViewById(R.id.tv_tutorial_title);
        TextView tutorialBody = v.findViewById(R.id.tv_tutorial_body);
        ImageView frameImage = v.findViewById(R.id.iv_frame_image);

        // 0x00000000 is fully transparent ARGB, so only the page background shows behind the
        // image.
        frameImage.setBackgroundColor(0x00000000);
        frameImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ((ViewPager) container).addView(v,0);

        frameImage.setImageResource(images[position]);

        // bgColors holds color resource ids, not ARGB values, so each one is resolved through
        // ContextCompat.
        parentView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,bgColors[position]));

        // titles and bodies hold string resource ids, resolved with getString.
        tutorialTitle.setText(context.getString(titles[position]));

        tutorialBody.setText(context.getString(bodies[position]));

        // The returned view is the key object that the pager later hands to isViewFromObject and
        // destroyItem.
        return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object){
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v,  Object o){
        // A reference comparison works because instantiateItem returns the page view itself as its
        // key.
        return v == o;
    }
}
