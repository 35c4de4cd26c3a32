/*
 * Hosts four tab fragments in main_content, where index i ties together TABS[i], the fragment tag
 * "tab"+i and newTab(i). showTab adds the chosen fragment on its first showing, hides the others
 * already added, marks the matching tab view selected and commits at once. It runs from onCreate
 * and onNewIntent with the "flag" extra, which defaults to 0, and from tab clicks.
 */
package com.example.jiayouzhan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.jiayouzhan.base.BaseActivity;
import com.example.jiayouzhan.ui.fragment.HomeFragment;
import com.example.jiayouzhan.ui.fragment.MyFragment;
import com.example.jiayouzhan.ui.fragment.QianBaoFragment;
import com.example.jiayouzhan.ui.fragment.ShangChengFragment;

/**
 * The main screen: a bottom bar with four tabs. The int extra "flag" picks the tab, at start and
 * when the screen is brought back with a new intent. Each tab's fragment is added once, when it is
 * first shown, and is then shown or hidden.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TABS = {R.id.tab_home, R.id.tab_shop, R.id.tab_wallet, R.id.tab_my};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(getIntent().getIntExtra("flag", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the new extras.
        setIntent(intent);
        showTab(intent.getIntExtra("flag", 0));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment added in this transaction is not found by the loop below before commit, so it
        // is shown simply by being added.
        if (manager.findFragmentByTag("tab" + index) == null) {
            transaction.add(R.id.main_content, newTab(index), "tab" + index);
        }
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (fragment != null) {
                if (i == index) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
            // Example, index 2: tab_wallet is selected and the other three tab views are
            // deselected.
            findViewById(TABS[i]).setSelected(i == index);
        }
        // commitNow runs synchronously, so the next showTab finds this fragment by its tag.
        transaction.commitNow();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ShangChengFragment();
            case 2:
                return new QianBaoFragment();
            // Index 3, and any index outside 0 to 3, gets MyFragment.
            default:
                return new MyFragment();
        }
    }
}
