/*
 * Hosts three child fragments, FrWaitGet, FrSending and FrDone, in one container and switches
 * between them with three buttons. All three are added at start and those not in view are hidden,
 * so each keeps its own list. The fragments and views arrays are parallel, indexed 0 to 2, and
 * currentTabIndex names the child on screen. A switch, by click or ToFragment, hides the current
 * child, shows the target, refreshes the target and moves the buttons' selected state. The Refresh
 * methods let callers reload one list and, for two of them, also jump to another tab.
 */
package com.jalrodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.xiaomadelivery.R;
import com.jalrodex.app.BaseFragment;

/**
 * 订单 页面
 *
 */
public class FrOrder extends BaseFragment implements View.OnClickListener {
    private FragmentManager mFragmentManager;
    private FrWaitGet frWaitGet;
    private FrSending frSending;
    private FrDone frDone;
    private Fragment fragments[];
    // 当前fragment的index
    public int currentTabIndex=1;
    public int index=1;
    private Button views[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fr_order, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mFragmentManager = getChildFragmentManager();
        frWaitGet = new FrWaitGet();
        frSending = new FrSending();
        frDone = new FrDone();
        fragments = new Fragment[] { frWaitGet, frSending, frDone };
        // Adding all three children once means later switches normally only hide and show, and the
        // isAdded checks find them already added.
        mFragmentManager.beginTransaction()
                .add(R.id.fm_content, frWaitGet).add(R.id.fm_content, frSending).add(R.id.fm_content, frDone)
                .hide(frDone).hide(frSending).show(frWaitGet).commit();

        views = new Button[3];
        views[0] = (Button) getView().findViewById(R.id.btn_wait_get);
        views[1] = (Button) getView().findViewById(R.id.btn_sending);
        views[2] = (Button) getView().findViewById(R.id.btn_done);
        // Index 0 matches frWaitGet, the child the transaction above shows; the field's initial
        // value of 1 is overwritten here.
        currentTabIndex = 0;
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
        views[currentTabIndex].setSelected(true);
    }


    public void RefreshWait(){
        frWaitGet.Refresh();
        // ToFragment(1) moves to frSending, index 1, and refreshes it too unless it is already
        // current.
        ToFragment(1);
    }

    public void RefreshWaitOnly(){
        frWaitGet.Refresh();
    }
    public void RefreshSending(){
        frSending.Refresh();
        // Index 2 is the done tab, which ToFragment reloads through RefreshWithoutPull.
        ToFragment(2);
    }
    public void RefreshDone(){
        // Reloads the done list without changing which tab is shown.
        frDone.Refresh();
    }

    @Override
    public void onClick(View v) {
        // An id other than the three buttons leaves index at its last value.
        switch (v.getId()) {
            case R.id.btn_wait_get:
                index = 0;
                break;
            case R.id.btn_sending:
                index = 1;
                break;
            case R.id.btn_done:
                index = 2;
                break;
        }

        // Tapping the tab already shown skips the transaction and the refresh; only the selected
        // state is set again.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            if (fragments != null && fragments[currentTabIndex] != null)
                trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded())
                trx.add(R.id.fm_content, fragments[index]);
            if (fragments != null && fragments[index] != null)
                trx.show(fragments[index]).commit();

            if(index == 0){
                frWaitGet.Refresh();
            }
            if(index == 1){
                frSending.Refresh();
            }
            if(index == 2){
                frDone.Refresh();
            }
        }
        views[currentTabIndex].setSelected(false);
        views[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Performs the same switch as onClick, but from a given index from 0 to 2 instead of a button
     * id.
     */
    public void ToFragment(int flag) {
        index = flag;

        if (currentTabIndex != index) {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            if (fragments != null && fragments[currentTabIndex] != null)
                trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded())
                trx.add(R.id.fm_content, fragments[index]);
            if (fragments != null && fragments[index] != null)
                trx.show(fragments[index]).commit();

            if(index == 0){
                frWaitGet.Refresh();
            }
            if(index == 1){
                frSending.Refresh();
            }
            // Unlike onClick, the done tab reloads through RefreshWithoutPull, which passes flag 0,
            // so its pull layout is not told to finish.
            if(index == 2)
            {
                frDone.RefreshWithoutPull();
            }
        }
        views[currentTabIndex].setSelected(false);
        views[index].setSelected(true);
        currentTabIndex = index;
    }
}
