/*
 * Builds an account and settings screen in code as three QMUI group-list sections: account, other
 * settings and about. Sign-in state comes from the KeyStringutils preferences emailcode and
 * usercode, which are held in the emailCode and userCode fields. The user counts as signed in only
 * when both are non-empty. Clicking the account row either confirms and clears both values or
 * opens LoginActivity, and onResume refreshes the row on return. History and favourites need a
 * user code and downloads do not; the notice switch writes its state back to the noticespp
 * preference. Views are found through a per-id cache that onDestroyView empties.
 */
package com.lanridor.kboxnew.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.app.common.prefs.KeyStringutils;
import com.lanridor.kboxnew.R;
import com.lanridor.kboxnew.activity.DownItemActivity;
import com.lanridor.kboxnew.activity.FavActivity;
import com.lanridor.kboxnew.activity.HistoryActivity;
import com.lanridor.kboxnew.activity.LoginActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.HashMap;

public final class AccountFragment extends Fragment {

    public String emailCode = "";
    public String userCode = "";
    /**
     * Maps view ids to views already looked up in the current view hierarchy; created on first
     * use.
     */
    public HashMap _$_findViewCache;
    public final int dialogStyle;
    /**
     * Kept so onResume can update the account row after sign-in elsewhere.
     */
    public QMUICommonListItemView accountItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onViewCreated has built the rows.
        if (accountItem != null) {
            CharSequence itemText = accountItem.getText();
            // Reload the account only while the item does not show an e-mail address yet.
            if (!itemText.toString().contains("@")) {
                this.emailCode = KeyStringutils.getString("emailcode", "", getActivity());
                this.userCode = KeyStringutils.getString("usercode", "", getActivity());
                // Both codes must be non-empty; with only one of them present the row text is left
                // as it is.
                if (this.userCode.length() > 0 && this.emailCode.length() > 0) {
                    accountItem.setText(this.emailCode);
                }
            }
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KeyStringutils.getString("noticespp", "open", getActivity());
        this.emailCode = KeyStringutils.getString("emailcode", "", getActivity());
        this.userCode = KeyStringutils.getString("usercode", "", getActivity());
        Context context = getContext();

        int leftIconWidth = QMUIDisplayHelper.dp2px(context, 20);
        // findCachedViewById works here because getView already returns the inflated root during
        // onViewCreated.
        final QMUICommonListItemView item6 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.accountitem));
        item6.setAccessoryType(0);
        // When signed in, the row shows the email code; if that text contains '@', later onResume
        // calls skip reloading.
        if (this.userCode.length() > 0 && this.emailCode.length() > 0) {
            item6.setText(this.emailCode);
        } else {
            item6.setText(this.getString(R.string.accountitem));
        }

        this.accountItem = item6;
        QMUIGroupListView.Section accountSection = QMUIGroupListView.newSection(this.getActivity());
        accountSection.setTitle(this.getString(R.string.accountsettings));
        accountSection.setLeftIconSize(leftIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountSection.addItemView(item6, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // When signed in, a click asks for confirmation before signing out; otherwise it
                // opens LoginActivity.
                if (emailCode.length() > 0 && userCode.length() > 0) {
                    QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(getContext());
                    dialogBuilder.setTitle(getString(R.string.exitaccount));
                    dialogBuilder.setMessage(getString(R.string.accountdes));
                    dialogBuilder.addAction(getString(R.string.itsok), new QMUIDialogAction.ActionListener() {
                        @Override
                        public final void onClick(QMUIDialog dialog, int index) {
                            // Signing out empties both preferences and resets the row. Only
                            // userCode is cleared in memory, which is enough because every sign-in
                            // check in this fragment requires a non-empty userCode.
                            dialog.dismiss();
                            KeyStringutils.putString("emailcode", "", getActivity());
                            KeyStringutils.putString("usercode", "", getActivity());
                            item6.setText(getString(R.string.accountitem));
                            setUserCode("");
                        }
                    });

                    // Cancel only dismisses, through the shared stateless listener.
                    dialogBuilder.addAction(getString(R.string.tv_quxiao), DismissDialogListener.INSTANCE);
                    dialogBuilder.create(dialogStyle).show();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        accountSection.addTo((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist));
        QMUICommonListItemView item1 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.vihit));
        item1.setAccessoryType(0);
        QMUICommonListItemView item2 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.favvid));
        item2.setAccessoryType(0);
        QMUICommonListItemView item3 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.downvid));
        item3.setAccessoryType(0);
        final QMUICommonListItemView item4 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.messageswitch));
        // The switch is kept from toggling on its own; the row's click listener below flips it and
        // saves the new state, so the two change together.
        item4.setDisableSwitchSelf(true);
        item4.setAccessoryType(2);
        CheckBox switchBox = item4.getSwitch();
        switchBox.setButtonDrawable(this.getResources().getDrawable(R.drawable.switch_change, null));
        // The switch is on only for "kai". With no stored value, the default "kai" turns it on;
        // any other value, such as "guan", turns it off.
        String noticeState = KeyStringutils.getString("noticespp", "kai", getActivity());
        switchBox = item4.getSwitch();
        switchBox.setChecked("kai".equals(noticeState));
        QMUIGroupListView.Section im = QMUIGroupListView.newSection(this.getActivity());
        im.setTitle(this.getString(R.string.othersettings));
        im.setLeftIconSize(leftIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        im.addItemView(item1, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // History needs a user code; without one the user is sent to sign in.
                if (userCode.length() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                }

            }
        });
        im.addItemView(item2, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Favourites follow the same rule as history: no user code means the sign-in
                // screen instead.
                if (userCode.length() == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), FavActivity.class));
                }

            }
        });
        im.addItemView(item3, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Downloads open without sign-in.
                startActivity(new Intent(getActivity(), DownItemActivity.class));
            }
        });
        im.addItemView(item4, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CheckBox targetSwitch = item4.getSwitch();
                CheckBox currentSwitch = item4.getSwitch();
                // Flips the switch first, then reads the new state back. A switch that was off
                // becomes on and stores "kai"; a switch that was on stores "guan".
                targetSwitch.setChecked(!currentSwitch.isChecked());
                CheckBox checkedSwitch = item4.getSwitch();
                if (checkedSwitch.isChecked()) {
                    KeyStringutils.putString("noticespp", "kai", getActivity());
                } else {
                    KeyStringutils.putString("noticespp", "guan", getActivity());
                }

            }
        });
        im.addTo((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist));
        QMUICommonListItemView item5 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.yssm));
        item5.setAccessoryType(0);
        QMUICommonListItemView item7 = ((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist)).createItemView(this.getString(R.string.concontus));
        item7.setAccessoryType(0);
        QMUIGroupListView.Section about = QMUIGroupListView.newSection(this.getActivity());
        about.setTitle(this.getString(R.string.aboutus));
        about.setLeftIconSize(leftIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        about.addItemView(item5, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.site.example/pri.html"));

                // Failures to start the viewer, such as no app able to open the link, are
                // swallowed, so the click does nothing instead of crashing.
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }

            }
        });
        about.addItemView(item7, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.site.example/lxwm.html"));

                // Same handling as the row above: a failed start is ignored.
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }

            }
        });
        about.addTo((QMUIGroupListView) this.findCachedViewById(R.id.qgrouplist));
    }

    public final String getEmailCode() {
        return this.emailCode;
    }

    /**
     * Used by sign-out to clear the in-memory user code.
     */
    public final void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public final String getUserCode() {
        return this.userCode;
    }

    public AccountFragment() {
        super();
        // Theme for the sign-out confirmation dialog.
        this.dialogStyle = R.style.QMUI_Dialog;
    }


    /**
     * Returns the cached view for an id, or looks it up under getView and caches it. It returns
     * null without caching while no view exists. A lookup that finds nothing stores null, so that
     * id is searched again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

    public void clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy so later lookups find views in the newly
        // inflated one.
        clearFindViewByIdCache();
    }
}
