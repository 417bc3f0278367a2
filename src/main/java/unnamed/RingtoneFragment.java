package unnamed;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mw.fanny.lavender.R;
import com.mw.nice.entity.ContentLoader;
import com.mw.nice.entity.Ringtone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ringtones ContentLoader holds; a tap downloads a ringtone that has no local file and sets it
 * as the default ringtone. Ringtone.status: 0 idle, 1 downloading, 2 set, 3 failed.
 */
public class RingtoneFragment extends Fragment {
    private static final int[] STATUS_TEXTS = {0, R.string.ringtone_downloading, R.string.ringtone_set, R.string.ringtone_failed};
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return ContentLoader.ringtones != null ? ContentLoader.ringtones.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return ContentLoader.ringtones.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false);
                }
                Ringtone ringtone = (Ringtone) getItem(position);
                ((TextView) view.findViewById(R.id.tv_rt_name)).setText(ringtone.name);
                ((TextView) view.findViewById(R.id.tv_rt_size)).setText(ringtone.status == 0
                        ? ringtone.sizeLabel : getString(STATUS_TEXTS[ringtone.status]));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ringtone ringtone = (Ringtone) parent.getItemAtPosition(position);
                if (ringtone.status != 1) {
                    ringtone.status = 1;
                    adapter.notifyDataSetChanged();
                    new SetRingtoneTask(getActivity().getApplicationContext(), ringtone).execute();
                }
            }
        });
        return list;
    }

    private class SetRingtoneTask extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private Ringtone ringtone;

        SetRingtoneTask(Context context, Ringtone ringtone) {
            this.context = context;
            this.ringtone = ringtone;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The cleanup thread may have deleted a file found at load time, so it is looked up
            // again.
            String path = FileUtils.getLocalPath(context, ringtone.url);
            if (path == null) {
                path = FileUtils.getDownloadPath(context, ringtone.url);
                if (!download(ringtone.url, new File(path))) {
                    return false;
                }
            }
            ringtone.localPath = path;
            return RingtoneUtils.insertAudioAndSetRingtone(context, path, ringtone.name, RingtoneManager.TYPE_RINGTONE);
        }

        private boolean download(String url, File file) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            ringtone.status = result ? 2 : 3;
            adapter.notifyDataSetChanged();
        }
    }
}
