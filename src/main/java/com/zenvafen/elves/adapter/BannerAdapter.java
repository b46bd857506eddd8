/*
 * Supplies an endless-looking banner carousel for a ViewPager. The pager is told there are 50000
 * pages, and each page position is wrapped onto the banner list by modulo, so swiping keeps
 * cycling through the same banners. Each page is a freshly inflated view with a rounded image
 * loaded by Glide, and a click on it logs an analytics event and opens BannerActivity for that
 * banner. Replacing the list through setNewData rebuilds every page, because getItemPosition
 * reports every view as removed.
 */
package com.zenvafen.elves.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvafen.elves.R;
import com.zenvafen.elves.activity.BannerActivity;
import com.zenvafen.elves.common.CommonData;
import com.zenvafen.elves.entity.BannerInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * Must hold at least one banner by the time the pager asks for pages, since createView takes
     * the position modulo its size.
     */
    private List<BannerInfo> mNewsList;
    private Context mContext;


    public BannerAdapter(Context context, List<BannerInfo> newsList) {
        mContext = context;
        mNewsList = newsList;
    }

    /**
     * Swaps in the new list and notifies; together with getItemPosition this makes the pager drop
     * and recreate all live pages.
     */
    public void setNewData(List<BannerInfo> newsList) {
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position);
        container.addView(view, 0);
        return view;
    }


    /**
     * Maps the virtual page to a real banner, e.g. with 3 banners page 7 uses index 1 (7 % 3), so
     * pages 1, 4, 7 all show the same banner.
     */
    private View createView(int position) {
        /**
         * 页数远大于数据量，取模映射到真实数据
         * */
        final int i = position % mNewsList.size();
        /**
         * 获取对应的 info
         * */
        final BannerInfo bannerInfo = mNewsList.get(i);

        View view = View.inflate(mContext, R.layout.item_banner, null);
        // 获取到图片控件
        final ImageView imageView = view.findViewById(R.id.ivItemBanner_image);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Memory cache is skipped, so a rebuilt page reloads its image; thumbnail(0.2f) shows a
        // fifth-size preview first, and corners are rounded by 30 px.
        Glide.with(mContext).asBitmap().placeholder(R.drawable.banner_bg)
                .skipMemoryCache(true)
                .load(bannerInfo.bannerUrl).thumbnail(0.2f)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .into(imageView);

        // 点击事件
        view.setOnClickListener(view1 -> {
            // The event carries the banner name, and the intent below hands the opened screen the
            // banner id, the banner page type and the name to use as its title.
            MobclickAgent.onEvent(mContext, "click_collection_banner", bannerInfo.bannerName);
            Intent intent = new Intent(mContext, BannerActivity.class);
            intent.putExtra("id", bannerInfo.id);
            intent.putExtra("type", CommonData.VOICE_PAGE_TYPE_BANNER);
            intent.putExtra("titleName", bannerInfo.bannerName);
            mContext.startActivity(intent);
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        /**第一个参数是容器，第二个参数是视图的下标，第三个参数是要销毁的视图，
         * 第三个参数的类型是 Object 我们可以通过强制类型转换或者使用第一个参数调用 removeView 来移除视图
         * */
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed and independent of the data size, e.g. with 5 banners each one recurs 10000 times
        // across the pages.
        return 50000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Returning POSITION_NONE for every view is what makes notifyDataSetChanged in setNewData
     * destroy and recreate pages instead of keeping stale images.
     */
    @Override
    public int getItemPosition(Object object) {
        /**
         * 在数据改变之后调用 notifyDataSetChanged() 模式更新视图
         * 就会调用 getItemPosition() 方法，这个方法会传递一个表示正在操作视图的参数
         *
         * 这个方法会告诉 PagerAdapter 视图最新的位置，新位置会作为返回值返回，包括 POSITION_UNCHANGED（视图未改变）
         * 、POSITION_NONE（视图被移除）
         *
         * 如果数据没有改变，默认返回 POSITION_UNCHANGED，如果视图移除，则返回 POSITION_NONE
         * */
        return POSITION_NONE;
    }

}
