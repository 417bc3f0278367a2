package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mw.fanny.lavender.R;
import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.obrivio.ObrivioLib;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The "App" tab: the SDK's native ads, one row each. Every row is registered with the SDK, which
 * opens the offer on a tap and counts an impression when the row is on the screen at that moment;
 * so a row is registered once it is laid out, and again when its ad first comes into view.
 */
public class AppListFragment extends Fragment implements IAdListener, ViewTreeObserver.OnScrollChangedListener {
    private BatNativeAd nativeAd;
    private List ads = new ArrayList();
    private Set seenAds = new HashSet();
    private BaseAdapter adapter;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ads.size();
            }

            @Override
            public Object getItem(int position) {
                return ads.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
                }
                Ad ad = (Ad) getItem(position);
                view.setTag(ad);
                Picasso.with(parent.getContext()).load(ad.getIcon()).into((ImageView) view.findViewById(R.id.iv_app_icon));
                ((TextView) view.findViewById(R.id.tv_app_name)).setText(ad.getName());
                ((TextView) view.findViewById(R.id.tv_app_desc)).setText(ad.getDescription());
                final View row = view;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        register(row);
                    }
                });
                return view;
            }
        };
        list.setAdapter(adapter);
        list.getViewTreeObserver().addOnScrollChangedListener(this);
        ObrivioLib.load(new BatAdBuild.Builder(getActivity().getApplicationContext(),
                "YOUR_OBRIVIO_PLACEMENT_ID", BatAdType.NATIVE.getType(), this).build());
        return list;
    }

    private boolean isOnScreen(View row) {
        return row.isShown() && row.getGlobalVisibleRect(new Rect());
    }

    private void register(View row) {
        if (isOnScreen(row)) {
            seenAds.add(row.getTag());
        }
        nativeAd.registerView(row, (Ad) row.getTag());
    }

    @Override
    public void onScrollChanged() {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!seenAds.contains(row.getTag()) && isOnScreen(row)) {
                register(row);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onAdError(AdError error) {
    }

    @Override
    public void onAdLoadFinish(Object ad) {
        if (ad instanceof BatNativeAd && ((BatNativeAd) ad).getAds() != null && adapter != null) {
            nativeAd = (BatNativeAd) ad;
            ads = new ArrayList(nativeAd.getAds());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {
    }
}
