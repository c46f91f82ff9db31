// Stand-in for the BaijiaYun live-show room screen (the vendor's player, not rebuilt): a plain screen with the room's title
// and its products; a tap on a product goes to the app's shop-product callback, leaving goes through the app's exit listener.
package com.baijiayun.liveshow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.liveuibase.listeners.CallbackManager;
import com.baijiayun.liveuibase.listeners.LPLiveShowRoomListener;
import com.baijiayun.liveuibase.listeners.LPRoomListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveShowRoomActivity extends Activity {
    static final String EXTRA_ROOM = "room";
    private final List<LPLiveProductModel> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        ListView list = new ListView(this);
        Button leave = new Button(this);
        leave.setText("退出直播间");
        List<String> lines = new ArrayList<>();
        try {
            JSONObject room = new JSONObject(getIntent().getStringExtra(EXTRA_ROOM));
            title.setText(room.optString("title"));
            JSONArray items = room.optJSONArray("products");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                products.add(new LPLiveProductModel(item.optString("buyUrl")));
                lines.add(item.optString("name") + "  ¥" + item.optString("price"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        list.setOnItemClickListener((parent, view, position, id) -> {
            LPLiveShowRoomListener.LPShopProductCallback callback = CallbackManager.getInstance().getShopProductCallback();
            if (callback != null) callback.onOpenProductDetail(this, products.get(position));
        });
        leave.setOnClickListener(v -> leave());
        root.addView(title);
        root.addView(leave);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    /** The app's exit listener decides; its callback leaves the room and reports it to the room-state listener. */
    private void leave() {
        LPRoomListener.LPRoomExitCallback exit = () -> {
            finish();
            LPRoomListener.LPRoomStateListener state = CallbackManager.getInstance().getRoomStateListener();
            if (state != null) state.onExitRoomSuccess(this);
        };
        LPRoomListener.LPRoomExitListener listener = CallbackManager.getInstance().getExitListener();
        if (listener != null) {
            listener.onRoomExit(this, exit);
        } else {
            exit.exit();
        }
    }
}
