package unnamed;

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
import com.obrivio.AdUtil;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatNativeAd;
import com.obrivio.IAdListener;
import com.obrivio.ObrivioLib;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The "App" tab: the SDK's native ads, one row each. Every row is registered with the SDK once it
 * is on the screen, as the SDK counts an impression for a row on the screen and opens the offer on
 * a tap.
 */
public class AppListFragment extends Fragment implements IAdListener {
    private BatNativeAd nativeAd;
    private List ads = new ArrayList();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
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
                final Ad ad = (Ad) getItem(position);
                if (view.getTag() != ad) {
                    view.setTag(ad);
                    final View row = view;
                    row.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Bound to another ad meanwhile, or on the screen now: registered once.
                            if (row.getTag() != ad || AdUtil.isVisibleOnTree(row)) {
                                row.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (row.getTag() == ad) {
                                    nativeAd.registerView(row, ad);
                                }
                            }
                            return true;
                        }
                    });
                }
                Picasso.with(parent.getContext()).load(ad.getIcon()).into((ImageView) view.findViewById(R.id.iv_app_icon));
                ((TextView) view.findViewById(R.id.tv_app_name)).setText(ad.getName());
                ((TextView) view.findViewById(R.id.tv_app_desc)).setText(ad.getDescription());
                return view;
            }
        };
        list.setAdapter(adapter);
        ObrivioLib.load(new BatAdBuild.Builder(getActivity().getApplicationContext(),
                "YOUR_OBRIVIO_PLACEMENT_ID", BatAdType.NATIVE.getType(), this).build());
        return list;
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
