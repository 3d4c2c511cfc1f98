/*
 * Shows a two-column grid of admirer contacts, taken from every fifth entry of
 * ProfileStore.contacts, a page at a time. On first creation it either runs InitialLoadTask at
 * once or, when the store is empty, runs LoadContactsTask and chains InitialLoadTask from its
 * onPostExecute. InitialLoadTask fills admiresList and the first five display copies. LoadMoreTask
 * grows a copy of the displayed list by ProfileStore.pageSize and swaps it in. showContent
 * switches between the empty and content layouts and sets the load-more bars on TabHomeActivity,
 * so the fragment must be hosted by that activity.
 */
package com.lanvedor.profile_viewer_whatsapp1.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvedor.profile_viewer_whatsapp1.TabHomeActivity;
import com.lanvedor.profile_viewer_whatsapp1.adapter.ProfileAdapter;
import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.lanvedor.profile_viewer_whatsapp1.data.Contact;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileStore;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

import java.util.ArrayList;

public class AdmireFragment extends Fragment {

    /**
     * Stays true until a load finds admirers, so an empty result is retried the next time the view
     * is created. Once it is false, visibility changes refresh the layout through showContent.
     */
    public boolean initialLoad = false;

    public ProfileAdapter adapter;

    public AdmireFragment() {
        this.initialLoad = true;
    }

    RelativeLayout showLayout, hideLayout;
    ProgressDialog admiresDialog;
    ProgressDialog loadMoreDialog;
    /**
     * admiresList holds every selected contact; loadedContacts holds the copies currently handed
     * to the adapter.
     */
    ArrayList<Contact> admiresList = new ArrayList<>();
    ArrayList<Contact> loadedContacts = new ArrayList<>();
    RecyclerView recyclerView;
    AppPrefs prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.material_profile_admire_fragment, container, false);

        prefs = new AppPrefs(getActivity());
        showLayout = (RelativeLayout) rootView.findViewById(R.id.profile_admire_showlayout);
        hideLayout = (RelativeLayout) rootView.findViewById(R.id.profile_admire_hidelayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.profile_admire_scrollableview);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        Log.e("onCreateView().AdmireProfile", "mUserAdmiresList size: " + admiresList.size());
        Log.e("onCreateView().AdmireProfile", "mUsersLoadedForAdapter size: " + loadedContacts.size());

        // There are three paths: the store has contacts, so build the list; the store is empty but
        // this fragment already has admirers, so reuse them; or both are empty, so load contacts
        // first and then build.
        if (initialLoad && ProfileStore.contacts != null) {
            if (ProfileStore.contacts.size() > 0) {
                System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size: " + ProfileStore.contacts.size());
                new InitialLoadTask().execute();
            } else {
                if (admiresList.size() > 0) {
                    adapter = new ProfileAdapter(getActivity(), loadedContacts);
                    recyclerView.setAdapter(adapter);
                    showContent();
                } else {
                    System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size is 0");
                    new ProfileUtils.LoadContactsTask(getActivity()) {
                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // The contacts are in: fill the list from them
                            new InitialLoadTask().execute();
                        }
                    }.execute();
                }
            }
        } else if (adapter != null) {
            // A recreated view gets back the list loaded before
            recyclerView.setAdapter(adapter);
        }

        return rootView;
    }

    public void showContent() {
        // An empty list shows the hide layout in place of the grid.
        showLayout.setVisibility(admiresList.isEmpty() ? View.GONE : View.VISIBLE);
        hideLayout.setVisibility(admiresList.isEmpty() ? View.VISIBLE : View.GONE);

        TabHomeActivity activity = (TabHomeActivity) getActivity();

        // Equal sizes mean every admirer is already shown, so there is nothing more to load.
        if (admiresList.size() == loadedContacts.size()) {
            activity.loadMoreAdmireLayout.setVisibility(View.GONE);
            Log.e("checkMoreRecords().AdmireProfile", "mUserAdmiresList size: " + admiresList.size());
            Log.e("checkMoreRecords().AdmireProfile", "mUsersLoadedForAdapter size: " + loadedContacts.size());
        } else {
            activity.loadMoreAdmireLayout.setVisibility(View.VISIBLE);
        }

        // The other tabs' load-more bars are hidden so only this tab's bar can show.
        activity.loadMoreVisitedLayout.setVisibility(View.GONE);
        activity.loadMoreVisitorLayout.setVisibility(View.GONE);
    }

    public void loadMore() {
        new LoadMoreTask().execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!initialLoad) {
            //Load content
            showContent();
        }
    }

    private class InitialLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            admiresDialog = new ProgressDialog(getActivity());
            admiresDialog.setMessage("Loading Admires...");
            admiresDialog.setCancelable(false);
            admiresDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // every fifth contact is listed as an admirer
            for (int i = 0; i < ProfileStore.contacts.size(); i++) {
                // For 12 contacts, indices 0, 5 and 10 are picked, giving three admirers.
                if (i % 5 == 0) {
                    admiresList.add(ProfileStore.contacts.get(i));
                }
            }
            // loadedContacts starts empty, so a default of 5 fills the first five admirers, or
            // fewer if there are fewer.
            ProfileUtils.fillFixedRecords(admiresList, loadedContacts, "LoadAdmires", 5);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                admiresDialog.dismiss();
                if (admiresList.size() == 0) {
                    showLayout.setVisibility(View.GONE);
                    hideLayout.setVisibility(View.VISIBLE);
                    // Keeping the flag true makes the next onCreateView try the load again.
                    initialLoad = true;
                } else {
                    adapter = new ProfileAdapter(getActivity(), loadedContacts);
                    recyclerView.setAdapter(adapter);
                    showLayout.setVisibility(View.VISIBLE);
                    hideLayout.setVisibility(View.GONE);
                    showContent();
                    initialLoad = false;
                }
            } catch (Exception e) {
                Log.e("error2", "" + e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Built inside loadMore on the UI thread, so both the dialog and the snapshot of
     * loadedContacts are made before the background work starts.
     */
    private class LoadMoreTask extends AsyncTask<Void, Void, Void> {
        // Filled in the background and swapped in on the UI thread, so the shown list never changes under its adapter
        ArrayList<Contact> moreContacts = new ArrayList<>(loadedContacts);

        LoadMoreTask() {
            loadMoreDialog = new ProgressDialog(getActivity());
            loadMoreDialog.setMessage("Loading...");
            loadMoreDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A default of 0 means a non-empty snapshot grows by pageSize; for example 5 shown
            // become 15, capped at the number of admirers. An empty snapshot falls back to
            // pageSize.
            ProfileUtils.fillFixedRecords(admiresList, moreContacts, "LoadAdmires Load More", 0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                loadMoreDialog.dismiss();
                // The larger list replaces the old one, and a new adapter is set so the grid shows
                // it.
                loadedContacts = moreContacts;
                adapter = new ProfileAdapter(getActivity(), loadedContacts);
                recyclerView.setAdapter(adapter);
                showContent();
            } catch (Exception e) {
                Log.e("error2", "" + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog was created in the constructor and is dismissed in onPostExecute.
            loadMoreDialog.show();
        }
    }

}
