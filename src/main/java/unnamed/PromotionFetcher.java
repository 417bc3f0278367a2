package unnamed;

import android.content.Context;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.PromotionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the promotion list, a JSON array of PromotionItem fields at the address in
 * R.string.promotion_url, on the calling thread. The list of PromotionItem goes to the load
 * callback; any failure goes to the error callback.
 */
public class PromotionFetcher {
    private final Context context;
    private final DataLoader.LoadCallback loadCallback;
    private final DataLoader.ErrorCallback errorCallback;

    public PromotionFetcher(Context context, DataLoader.LoadCallback loadCallback, DataLoader.ErrorCallback errorCallback) {
        this.context = context;
        this.loadCallback = loadCallback;
        this.errorCallback = errorCallback;
    }

    public void fetch() {
        String address = context.getString(R.string.promotion_url);
        int code = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                errorCallback.onError("HTTP " + code, new PromotionData(address, code));
                return;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                body.append(line);
            }
            in.close();
            JSONArray items = new JSONArray(body.toString());
            ArrayList<PromotionItem> list = new ArrayList<PromotionItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject json = items.getJSONObject(i);
                PromotionItem item = new PromotionItem();
                item.type = json.getInt("type");
                item.appId = json.getString("appId");
                item.url = json.getString("url");
                item.title = json.getString("title");
                item.text = json.getString("text");
                list.add(item);
            }
            loadCallback.onResult(list);
        } catch (IOException | JSONException e) {
            errorCallback.onError(e.toString(), new PromotionData(address, code));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
