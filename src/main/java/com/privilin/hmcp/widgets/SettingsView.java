package com.privilin.hmcp.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privilin.hmcp.R;
import com.privilin.hmcp.beans.ResolutionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu button over the game and its panel: the resolutions to choose from and the exit button.
 */
public class SettingsView extends FrameLayout {
    /** Keeps the panel hidden (HmcpVideoView.hideResolutionSettingsView). */
    public boolean visibilityLocked;
    private final View menuButton;
    private final View panel;
    private final RadioGroup resolutionGroup;
    private List<ResolutionInfo> resolutions = new ArrayList<>();
    private String selectedId;
    private SettingsClickListener listener;

    public SettingsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.privilin_hmcp_settings, this, true);
        menuButton = findViewById(R.id.btnMenu);
        panel = findViewById(R.id.llSettingsPanel);
        resolutionGroup = findViewById(R.id.rgResolutions);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSettingsViewVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.btnExitGame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onExitGame();
            }
        });
    }

    public void setSettingsClickListener(SettingsClickListener listener) {
        this.listener = listener;
    }

    public void setMenuVisibility(int visibility) {
        menuButton.setVisibility(visibility);
    }

    public void setSettingsViewVisibility(int visibility) {
        panel.setVisibility(visibilityLocked ? GONE : visibility);
    }

    /**
     * Shows the list (null keeps the one shown) with id selected; a choice the player made
     * (fromUser) of another resolution than the one selected goes to the listener as a switch.
     */
    public void setResolutions(List<ResolutionInfo> list, String id, boolean fromUser) {
        if (list != null && list.size() > 0) {
            resolutions = list;
        }
        String previous = selectedId;
        selectedId = id;
        resolutionGroup.setOnCheckedChangeListener(null);
        resolutionGroup.removeAllViews();
        for (int i = 0; i < resolutions.size(); i++) {
            ResolutionInfo info = resolutions.get(i);
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(info.name);
            resolutionGroup.addView(button);
            if (info.id != null && info.id.equals(id)) {
                resolutionGroup.check(button.getId());
            }
        }
        resolutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ResolutionInfo info = resolutions.get(checkedId - 1);
                setResolutions(null, info.id, true);
            }
        });
        if (fromUser && listener != null && id != null && !id.equals(previous)) {
            for (ResolutionInfo info : resolutions) {
                if (id.equals(info.id)) {
                    listener.onSwitchResolution(-16711936, info, 0);
                    break;
                }
            }
        }
    }

    public interface SettingsClickListener {
        void onSwitchResolution(int operation, ResolutionInfo rateInfo, int priority);

        void onExitGame();
    }
}
