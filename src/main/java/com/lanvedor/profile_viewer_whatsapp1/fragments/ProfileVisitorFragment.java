/*
 * Shows a two-column grid of contacts picked from the shared ProfileStore.contacts list as
 * visitors, bound through a ProfileAdapter, and controls the visitor load-more button in the host
 * TabHomeActivity. On the first view creation, LoadVisitorsTask fills visitors and then hands both
 * lists to ProfileUtils.fillFixedRecords to fill loadedUsers. When the store list is empty,
 * contacts are loaded first through ProfileUtils.LoadContactsTask. loadMoreVisitors runs
 * LoadMoreVisitorsTask, which fills a copy of loadedUsers off the UI thread and swaps it in with a
 * new adapter. firstTimeLoaded stays true until a load finds visitors; once cleared, it lets tab
 * visibility changes refresh the layouts.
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
import com.lanvedor.profile_viewer_whatsapp1.data.Contact;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileStore;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

import java.util.ArrayList;

public class ProfileVisitorFragment extends Fragment {
   public ProfileAdapter adapter;
   /**
    * Set to true by the constructor; cleared only after a load that finds visitors.
    */
   public boolean firstTimeLoaded = false;
   RelativeLayout hideLayout;
   ProgressDialog loadingDialog;
   RecyclerView recyclerView;
   RelativeLayout showLayout;
   ArrayList<Contact> visitors = new ArrayList();
   ArrayList<Contact> loadedUsers = new ArrayList();

   public ProfileVisitorFragment() {
      this.firstTimeLoaded = true;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.material_profile_visitor_fragment, container, false);
      this.showLayout = (RelativeLayout)view.findViewById(R.id.profilevisitor_showlayout);
      this.hideLayout = (RelativeLayout)view.findViewById(R.id.profilevisitor_hidelayout);
      this.recyclerView = view.findViewById(R.id.profilevisitor_list_scrollableview);
      GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setHasFixedSize(true);
      // A load runs only while firstTimeLoaded is set and the store list exists; otherwise an
      // adapter kept from an earlier view is reattached.
      if(this.firstTimeLoaded && ProfileStore.contacts != null) {
          if(ProfileStore.contacts.size() > 0) {
             System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size: " + ProfileStore.contacts.size());
             (new LoadVisitorsTask()).execute(new Void[0]);
          } else if(this.visitors.size() > 0) {
             // The store is empty but visitors remain from an earlier load, so they are rebound
             // without loading again.
             this.adapter = new ProfileAdapter(this.getActivity(), this.loadedUsers);
             this.recyclerView.setAdapter(this.adapter);
             this.updateVisibility();
          } else {
             // The store list exists but is empty, so the contact load runs first and
             // LoadVisitorsTask starts from its onPostExecute.
             System.out.println("Oncreate : MaterialConstants.mArrayListWhatsAppContact Size is 0");
             (new ProfileUtils.LoadContactsTask(this.getActivity()) {
                @Override
                protected void onPostExecute(Void result) {
                   // The contacts are in: fill the list from them
                   (new LoadVisitorsTask()).execute(new Void[0]);
                }
             }).execute(new Void[0]);
          }
      } else if(this.adapter != null) {
         // A recreated view gets back the list loaded before
         this.recyclerView.setAdapter(this.adapter);
      }

      Log.e("onCreateView().VisitorProfile", "mUsersVisitors size: " + this.visitors.size());
      Log.e("onCreateView().VisitorProfile", "mUsersLoadedForAdapter size: " + this.loadedUsers.size());
      return view;
   }

   public void updateVisibility() {
      this.showLayout.setVisibility(this.visitors.isEmpty() ? View.GONE : View.VISIBLE);
      this.hideLayout.setVisibility(this.visitors.isEmpty() ? View.VISIBLE : View.GONE);
      // The cast requires the host to be TabHomeActivity; any other activity makes it throw
      // ClassCastException.
      TabHomeActivity activity = (TabHomeActivity)this.getActivity();
      // The visitor load-more button shows only while the two list sizes differ; for example, 4
      // visitors against 2 loaded shows it.
      if(this.visitors.size() == this.loadedUsers.size()) {
          activity.loadMoreVisitorLayout.setVisibility(View.GONE);
      } else {
    	  activity.loadMoreVisitorLayout.setVisibility(View.VISIBLE);
      }

      // Hides the other tabs' load-more layouts so only this tab's button can show.
      activity.loadMoreVisitedLayout.setVisibility(View.GONE);
      activity.loadMoreAdmireLayout.setVisibility(View.GONE);
   }

   public void loadMoreVisitors() {
      (new LoadMoreVisitorsTask()).execute(new Void[0]);
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Before a load has found visitors, the load task sets the layouts itself.
      if(!this.firstTimeLoaded) {
         this.updateVisibility();
      }

   }

   /**
    * Unlike the first load, this task shows no progress dialog.
    */
   private class LoadMoreVisitorsTask extends AsyncTask {
      // Filled in the background and swapped in on the UI thread, so the shown list never changes under its adapter
      ArrayList<Contact> moreUsers = new ArrayList<>(loadedUsers);

      protected Void loadMoreInBackground(Void... voids) {
    	  // Writes only into moreUsers, the copy of loadedUsers taken when the task was built,
    	  // passing 0 as the last argument where the first load passes 5.
    	  ProfileUtils.fillFixedRecords(visitors, moreUsers, "LoadVisitors Load More", 0);
    	  return null;
      }

      protected void showLoadMoreResult(Void result)
      {
            super.onPostExecute(result);
   
            try {
               // The list is swapped before updateVisibility, so the button check compares the new
               // size.
               loadedUsers = moreUsers;
               updateVisibility();
               // A fresh adapter replaces the old one instead of notifying it of changes.
               adapter = new ProfileAdapter( getActivity(), loadedUsers);
               recyclerView.setAdapter(adapter);
            } catch (Exception ex) {
           		 // Exceptions in these UI steps are logged and printed rather than thrown out of
           		 // onPostExecute.
           		 Log.e("error2", ex.toString());
               ex.printStackTrace();
            }
      }

      @Override
      protected Object doInBackground(Object ... params) {
         return  loadMoreInBackground((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
    	  this.showLoadMoreResult( (Void)result);
      }
   }

   private class LoadVisitorsTask extends AsyncTask {
      protected Void loadInBackground(Void... voids) {
	      // Every third contact counts as a visitor
	      for(int i = 0; i < ProfileStore.contacts.size(); ++i) {
	          // With 10 contacts this takes indices 0, 3, 6 and 9; a single contact gives one
	          // visitor at index 0, so any non-empty store yields at least one visitor.
	          if(i % 3 == 0) {
	             visitors.add(ProfileStore.contacts.get(i));
	             Log.e("LoadVisitors.Visitor Free", "I=" + i + " Name: " + ProfileStore.contacts.get(i).getName());
	          }
	       }
	
	    	// This runs on the background thread; the UI reads both lists only after
	    	// onPostExecute.
	    	ProfileUtils.fillFixedRecords(visitors, loadedUsers, "LoadVisitors", 5);
	    	return null;
      }

      protected void showLoadResult(Void result)
      {
            super.onPostExecute(result);
   
            try {
               // The dialog exists here because onPreExecute runs on the UI thread before the
               // background work and onPostExecute.
               loadingDialog.dismiss();
               // Given the loop above, this branch is reached only when the store list was empty,
               // and it keeps firstTimeLoaded true so the next onCreateView loads again.
               if(visitors.size() == 0) {
                   showLayout.setVisibility(View.GONE);
                   hideLayout.setVisibility(View.VISIBLE);
                  firstTimeLoaded = true;
               } else {
                   adapter = new ProfileAdapter(getActivity(), loadedUsers);
                   recyclerView.setAdapter(adapter);
                   showLayout.setVisibility(View.VISIBLE);
                   hideLayout.setVisibility(View.GONE);
                  updateVisibility();
                  firstTimeLoaded = false;
               }
   
            } catch (Exception ex) {
           		 Log.e("error2", ex.toString());
               ex.printStackTrace();
            } 
      }

      @Override
      protected Object doInBackground(Object ... params) {
         // The cast holds because execute is given a Void[], which the raw AsyncTask passes
         // through as is.
         return  loadInBackground((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
    	  this.showLoadResult( (Void)result);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         // Unlike the other fragment's tasks, the dialog is made here rather than in a
         // constructor.
         loadingDialog = new ProgressDialog( getActivity());
         loadingDialog.setMessage("Loading Visitors...");
         loadingDialog.setCancelable(false);
         loadingDialog.show();
      }
   }
}
