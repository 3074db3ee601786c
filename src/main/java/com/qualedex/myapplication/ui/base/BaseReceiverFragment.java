/*
 * Same receiver pattern as the activity version, but registered on the host activity. The fragment
 * must be attached, with getActivity non-null, in both onCreate and onDestroy. Actions come from
 * collectActions and each received one goes to onReceiveAction.
 */
package com.qualedex.myapplication.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that listens for app broadcasts from creation to destruction: subclasses name the
 * actions in collectActions and handle each received one in onReceiveAction.
 */
public abstract class BaseReceiverFragment extends BaseFragment {

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent != null && intent.getAction() != null) {
                onReceiveAction(intent.getAction());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> actions = new ArrayList<>();
        // Called during onCreate, before the fragment's view exists. An empty list registers a
        // receiver that matches nothing.
        collectActions(actions);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Must use the same activity that registered the receiver, or unregistering it fails.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected abstract void collectActions(List<String> actions);

    protected abstract void onReceiveAction(String action);
}
