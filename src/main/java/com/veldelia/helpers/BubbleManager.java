/*
 * Keeps one floating bubble on screen through the bubbles library, built on the application
 * context so it does not depend on any activity. setBubbleEnabled is the only public switch:
 * enabling builds a BubblesManager with a trash target and adds the bubble, and disabling saves
 * the bubble setting as off and recycles the manager. The bubbleVisible flag is the shared state
 * that decides whether enabling must rebuild. Tapping the bubble opens DistressActivity.
 */
package com.veldelia.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;
import com.txusballesteros.bubbles.OnInitializedCallback;
import com.veldelia.R;
import com.veldelia.WhoWinkApp;
import com.veldelia.activities.DistressActivity;
import com.veldelia.models.LocalSettings;

public class BubbleManager {

   private static BubbleManager instance;
   /**
    * True from addBubbleLayout until the bubble is dropped on the trash or hideBubble runs; it
    * keeps repeated enables from building more managers.
    */
   private boolean bubbleVisible;

   private BubblesManager bubbleManager;

   public static BubbleManager getInstance() {
      if(instance == null) {
         instance = new BubbleManager();
      }

      return instance;
   }

   /**
    * Enabling while the bubble is visible does nothing, while disabling always saves the setting
    * and recycles, even when no bubble is shown.
    */
   public void setBubbleEnabled(boolean enabled) {
      if(enabled) {
         if(!bubbleVisible) {
            showBubble();
         }
      }
      else {
         hideBubble();
      }
   }

   private void showBubble() {
      bubbleManager = new BubblesManager.Builder(WhoWinkApp.getInstance()).setTrashLayout(R.layout.bubble_trash_layout)
            .setInitializationCallback(new OnInitializedCallback() {
               @Override
               public void onInitialized() {
                  addBubbleLayout();
               }
            })
            .build();
      bubbleManager.initialize();

      addBubbleLayout();
   }

   private void addBubbleLayout() {
      final Context context = WhoWinkApp.getInstance();

      BubbleLayout bubbleView = (BubbleLayout) LayoutInflater.from(context).inflate(R.layout.bubble_layout, null);

      bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
         @Override
         public void onBubbleRemoved(BubbleLayout bubbleLayout) {
            // Dragging the bubble onto the trash layout removes it, so the next enable builds a
            // fresh manager.
            bubbleVisible = false;
         }
      });

      bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {

         @Override
         public void onBubbleClick(BubbleLayout bubble) {
            // Started from the application context, so a new task is required
            Context context = WhoWinkApp.getInstance();
            Intent intent = new Intent(context, DistressActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
         }
      });

      bubbleView.setShouldStickToWall(true);
      bubbleManager.addBubble(bubbleView, 60, 20);
      bubbleVisible = true;
   }

   private void hideBubble() {
      AppPreferences preferences = AppPreferences.getInstance(WhoWinkApp.getInstance());
      LocalSettings settings = preferences.getLocalSettings();
      settings.setBubbleEnabled(false);
      preferences.saveLocalSettings(settings);

      if(bubbleManager != null) {
         bubbleManager.recycle();
      }
      bubbleVisible = false;
   }
}
