// Stand-in for PanoramaGL's PLJSONLoader: reads a small JSON panorama description from a
// raw resource named by a "res://raw/<name>" url; no images are loaded or drawn.
//
// Format (json_cubic.json, json_spherical2.json):
//   {"type": "cubic",                          (free text, not read)
//    "camera": {"atv": 0, "ath": 0},           (initial pitch / yaw in degrees; optional)
//    "hotspots": [{"identifier": 1, "name": "gallery", "atv": -5, "ath": -60}, ...]}
//   identifier (long) is required; atv/ath default to 0; name is optional, for people and toString().
package com.panoramagl.loaders;

import android.content.Context;

import com.panoramagl.PLICamera;
import com.panoramagl.hotspots.PLIHotspot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PLJSONLoader implements PLILoader {

    private static final String RES_SCHEME = "res://";

    private final String url;
    private List<PLIHotspot> hotspots = Collections.emptyList();

    /** url: "res://<resource type>/<resource name>", e.g. "res://raw/json_cubic". */
    public PLJSONLoader(String url) {
        this.url = url;
    }

    @Override
    public List<PLIHotspot> getHotspots() {
        return hotspots;
    }

    @Override
    public void load(Context context, PLICamera camera) throws IOException {
        JSONObject root;
        try {
            root = new JSONObject(readResource(context));
        } catch (JSONException e) {
            throw new IOException("bad panorama JSON in " + url + ": " + e.getMessage(), e);
        }
        List<PLIHotspot> found = new ArrayList<PLIHotspot>();
        try {
            JSONArray array = root.optJSONArray("hotspots");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject h = array.getJSONObject(i);
                found.add(new Hotspot(h.getLong("identifier"), h.optString("name", ""),
                        (float) h.optDouble("atv", 0), (float) h.optDouble("ath", 0)));
            }
        } catch (JSONException e) {
            throw new IOException("bad hotspot in " + url + ": " + e.getMessage(), e);
        }
        JSONObject cam = root.optJSONObject("camera");
        if (cam != null && camera != null) {
            camera.rotate((float) cam.optDouble("atv", 0), (float) cam.optDouble("ath", 0));
        }
        hotspots = Collections.unmodifiableList(found);
    }

    private String readResource(Context context) throws IOException {
        if (url == null || !url.startsWith(RES_SCHEME) || url.indexOf('/', RES_SCHEME.length()) < 0) {
            throw new IOException("unsupported panorama url: " + url);
        }
        String path = url.substring(RES_SCHEME.length());
        int slash = path.indexOf('/');
        String resType = path.substring(0, slash);
        String name = path.substring(slash + 1);
        int id = context.getResources().getIdentifier(name, resType, context.getPackageName());
        if (id == 0) {
            throw new IOException("no resource for " + url);
        }
        InputStream in = context.getResources().openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static final class Hotspot implements PLIHotspot {
        private final long identifier;
        private final String name;
        private final float atv;
        private final float ath;

        Hotspot(long identifier, String name, float atv, float ath) {
            this.identifier = identifier;
            this.name = name;
            this.atv = atv;
            this.ath = ath;
        }

        @Override
        public long getIdentifier() {
            return identifier;
        }

        @Override
        public float getAtv() {
            return atv;
        }

        @Override
        public float getAth() {
            return ath;
        }

        @Override
        public String toString() {
            return "Hotspot(" + identifier + " " + name + " atv=" + atv + " ath=" + ath + ")";
        }
    }
}
