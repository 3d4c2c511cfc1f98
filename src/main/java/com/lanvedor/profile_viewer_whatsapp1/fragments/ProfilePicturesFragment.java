/*
 * Shows a two-column grid of contacts picked from the shared ProfileStore.contacts list as
 * profiles visited, and controls a load-more button in the host TabHomeActivity. On the first view
 * creation it runs LoadVisitedProfilesTask. When the store list is empty, it first loads contacts
 * through ProfileUtils.LoadContactsTask. That task puts its picks in visitedUsers, passes both
 * lists to ProfileUtils.fillFixedRecords to fill loadedUsers, and binds loadedUsers to a
 * ShareAdapter. loadMoreProfiles runs LoadMoreProfilesTask, which fills a copy of loadedUsers in
 * the background and swaps it in on the UI thread. firstTimeLoaded stays true until a load finds
 * visited contacts, so later view creations retry the load; once it is false, tab visibility
 * changes refresh the layouts.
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
import com.lanvedor.profile_viewer_whatsapp1.adapter.ShareAdapter;
import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;
import com.lanvedor.profile_viewer_whatsapp1.data.Contact;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileStore;
import com.lanvedor.profile_viewer_whatsapp1.data.ProfileUtils;
import com.whoviewed.profile.Whatsappnewone.R;

import java.util.ArrayList;

public class ProfilePicturesFragment extends Fragment {
   public ShareAdapter adapter;
   AppPrefs dataHelper;
   /**
    * Set to true by the constructor, so the false default is never seen; it is cleared only after
    * a load that finds visited contacts.
    */
   public boolean firstTimeLoaded = false;
   RelativeLayout hideLayout;
   ProgressDialog moreDialog;
   RecyclerView recyclerView;
   RelativeLayout showLayout;
   /**
    * Contacts picked as visited; loadedUsers is what the adapter is given, and a size difference
    * between the two lists is what shows the load-more button.
    */
   ArrayList<Contact> visitedUsers = new ArrayList();
   ProgressDialog visitedDialog;
   ArrayList<Contact> loadedUsers = new ArrayList();

   public ProfilePicturesFragment() {
      this.firstTimeLoaded = true;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.material_profile_picture_fragment, container, false);
      this.dataHelper = new AppPrefs(this.getActivity());
      this.showLayout = (RelativeLayout)view.findViewById(R.id.profile_picture_showlayout);
      this.hideLayout = (RelativeLayout)view.findViewById(R.id.profile_picture_hidelayout);
      this.recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
      GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setHasFixedSize(true);
      Log.e("onCreateView().VisitedProfile", "mUserArrayList size: " + this.visitedUsers.size());
      Log.e("onCreateView().VisitedProfile", "mUsersLoadedForAdapter size: " + this.loadedUsers.size());
      Log.e("onCreateView().VisitedProfile", "isFirstTimeLoaded: " + this.firstTimeLoaded);
      // A load runs only while firstTimeLoaded is set and the store list exists; otherwise a
      // recreated view just reattaches any adapter built earlier.
      if(this.firstTimeLoaded && ProfileStore.contacts != null) {
    	 
          if(ProfileStore.contacts.size() > 0) {
             System.out.println("Oncreate ProfilePicturesFragment: MaterialConstants.mArrayListWhatsAppContact Size: " + ProfileStore.contacts.size());
             (new ProfilePicturesFragment.LoadVisitedProfilesTask()).execute(new String[0]);
          } else if(this.visitedUsers.size() > 0) {
             // The store is empty but visited contacts are kept from an earlier load, so they are
             // rebound without loading again.
             this.adapter = new ShareAdapter(this.getActivity(), this.loadedUsers);
             this.recyclerView.setAdapter(this.adapter);
             this.showProfileList();
          } else {
             // The store list exists but is empty, so contacts are loaded first and the visited
             // pick starts from that task's onPostExecute.
             System.out.println("Oncreate ProfilePicturesFragment: MaterialConstants.mArrayListWhatsAppContact Size is 0");
             (new ProfileUtils.LoadContactsTask(this.getActivity()) {
                @Override
                protected void onPostExecute(Void result) {
                   // The contacts are in: fill the list from them
                   (new ProfilePicturesFragment.LoadVisitedProfilesTask()).execute(new String[0]);
                }
             }).execute(new Void[0]);
          }
      } else if(this.adapter != null) {
         // A recreated view gets back the list loaded before
         this.recyclerView.setAdapter(this.adapter);
      }

      return view;
   }

   public void showProfileList() {
      // The list area and the empty placeholder are always set opposite each other, based on
      // whether any contact was picked as visited.
      this.showLayout.setVisibility(this.visitedUsers.isEmpty() ? View.GONE : View.VISIBLE);
      this.hideLayout.setVisibility(this.visitedUsers.isEmpty() ? View.VISIBLE : View.GONE);
      // The cast requires the host to be TabHomeActivity; any other activity makes it throw
      // ClassCastException.
      TabHomeActivity tabHomeActivity = (TabHomeActivity)this.getActivity();
      // The load-more button shows only while the two list sizes differ: 7 visited against 5
      // loaded shows it, while 7 against 7 hides it.
      if(this.visitedUsers.size() == this.loadedUsers.size()) {
          tabHomeActivity.loadMoreVisitedLayout.setVisibility(View.GONE);
         Log.e("checkMoreRecords().PictureProfile", "mUserArrayList size: " + this.visitedUsers.size());
         Log.e("checkMoreRecords().PictureProfile", "mUsersLoadedForAdapter size: " + this.loadedUsers.size());
      } else {
    	  tabHomeActivity.loadMoreVisitedLayout.setVisibility(View.VISIBLE);
      }

      // Hides the other tabs' load-more layouts so only this tab's button can show.
      tabHomeActivity.loadMoreVisitorLayout.setVisibility(View.GONE);
      tabHomeActivity.loadMoreAdmireLayout.setVisibility(View.GONE);
   }

   public void loadMoreProfiles() {
      (new ProfilePicturesFragment.LoadMoreProfilesTask()).execute(new Void[0]);
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Layouts refresh on tab switches only after a load has found visited contacts; before that,
      // the load task sets them itself.
      if(!this.firstTimeLoaded) {
         this.showProfileList();
      }

   }

   private class LoadMoreProfilesTask extends AsyncTask {
      // Filled in the background and swapped in on the UI thread, so the shown list never changes under its adapter
      ArrayList<Contact> moreUsers = new ArrayList<>(loadedUsers);

      LoadMoreProfilesTask() {
    	  
         // The dialog is made when the task is constructed and shown in onPreExecute, before the
         // background work starts.
         moreDialog = new ProgressDialog(ProfilePicturesFragment.this.getActivity());
         ProfilePicturesFragment.this.moreDialog.setMessage("Loading...");
         ProfilePicturesFragment.this.moreDialog.setCancelable(false);
      }

      protected Void loadMoreInBackground(Void ... params) {
    	 
    	 // Works only on moreUsers, the copy taken when the task was built, passing 0 as the last
    	 // argument where the first load passes 5.
    	 ProfileUtils.fillFixedRecords(visitedUsers, moreUsers, "Load More Profile Visited", 0);
         Log.e("doInBackground()", "MainArraySize: " + moreUsers.size());
         return  null;
      }

      protected void showLoadMoreResult(Void result) {
    	 
         super.onPostExecute(result);
         
         try {
        	
        	 ProfilePicturesFragment.this.moreDialog.dismiss();
            // The filled copy is swapped in before showProfileList, so the button check compares
            // the new size with visitedUsers.
            ProfilePicturesFragment.this.loadedUsers = moreUsers;
            ProfilePicturesFragment.this.showProfileList();
            // A fresh adapter over the new list replaces the old one instead of notifying it of
            // changes.
            ProfilePicturesFragment.this.adapter = new ShareAdapter(ProfilePicturesFragment.this.getActivity(), ProfilePicturesFragment.this.loadedUsers);
            ProfilePicturesFragment.this.recyclerView.setAdapter(ProfilePicturesFragment.this.adapter);
         } catch (Exception ex) {
        		 // Any exception in these UI steps is logged and printed rather than thrown out of
        		 // onPostExecute.
        		 Log.e("error2", ex.toString());
            ex.printStackTrace();
         }
      }

      @Override
      protected Object doInBackground(Object ... params) {
         // The cast holds because loadMoreProfiles passes a Void[] that the raw AsyncTask hands
         // through unchanged; an array of another type would throw ClassCastException.
         return  loadMoreInBackground((Void[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
    	  this.showLoadMoreResult( (Void)result);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         moreDialog.show();
      }
   }

   private class LoadVisitedProfilesTask extends AsyncTask {
      
      LoadVisitedProfilesTask() {
    	  
         visitedDialog = new ProgressDialog(ProfilePicturesFragment.this.getActivity());
         visitedDialog.setMessage("Loading Profiles Visited...");
         visitedDialog.setCancelable(false);
      }

      protected String loadVisitedInBackground(String ... params) {
    	 
         // Every second contact from the first half of the list counts as visited
         for( int i = 0; i < ProfileStore.contacts.size() / 2; ++i) {
            // With 10 contacts the loop runs i from 0 to 4 and takes indices 0, 2 and 4; with one
            // contact, size / 2 is 0, so nothing is taken and the empty layout shows.
            if(i % 2 == 0) {
               ProfilePicturesFragment.this.visitedUsers.add(ProfileStore.contacts.get(i));
            }
         }
 
         // This runs on the background thread; the UI reads both lists only afterwards, in
         // showVisitedResult.
         ProfileUtils.fillFixedRecords(ProfilePicturesFragment.this.visitedUsers, ProfilePicturesFragment.this.loadedUsers, "LoadDataFromWhatsApp(ProfileVisited)", 5);
         return null;
      }

      protected void showVisitedResult(String result) {
    	 
         super.onPostExecute(result);
         
         try {
        	
            ProfilePicturesFragment.this.visitedDialog.dismiss();
         
            // An empty pick keeps firstTimeLoaded true, so the next onCreateView tries the whole
            // load again.
            if(ProfilePicturesFragment.this.visitedUsers.size() == 0) {
                ProfilePicturesFragment.this.showLayout.setVisibility(View.GONE);
                ProfilePicturesFragment.this.hideLayout.setVisibility(View.VISIBLE);
               ProfilePicturesFragment.this.firstTimeLoaded = true;
            } else {
                ProfilePicturesFragment.this.adapter = new ShareAdapter(ProfilePicturesFragment.this.getActivity(), ProfilePicturesFragment.this.loadedUsers);
                ProfilePicturesFragment.this.recyclerView.setAdapter(ProfilePicturesFragment.this.adapter);
                ProfilePicturesFragment.this.showLayout.setVisibility(View.VISIBLE);
                ProfilePicturesFragment.this.hideLayout.setVisibility(View.GONE);
                // This sets the same two layouts again by the same empty test and also sets the
                // host's load-more buttons.
                ProfilePicturesFragment.this.showProfileList();
               ProfilePicturesFragment.this.firstTimeLoaded = false;
            }
         } catch (Exception ex) {
        		 Log.e("error2", ex.toString());
            ex.printStackTrace();
         }
      }

      @Override
      protected Object doInBackground(Object ... params) {
         // The cast holds because onCreateView and the contact-load callback pass a String[] to
         // execute.
         return  loadVisitedInBackground((String[])params);
      }

      @Override
      protected void onPostExecute(Object result) {
    	  // The String cast accepts the null that loadVisitedInBackground always returns.
    	  this.showVisitedResult( (String)result);
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         visitedDialog.show();
      }
   }
}
