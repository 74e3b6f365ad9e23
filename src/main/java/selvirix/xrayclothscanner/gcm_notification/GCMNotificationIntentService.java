/*
 * Turns a pushed message into a system notification. GcmBroadcastReceiver starts this service
 * while holding a wake lock, and onHandleIntent runs on the IntentService worker thread, passes
 * the extras to showNotification, then releases that lock. showNotification picks one of three
 * layouts from the extras: a plain text notification that opens BackActivity, a big-picture
 * notification that opens play_link, or a custom RemoteViews layout that also opens play_link.
 * Images are downloaded on the same worker thread, so each message blocks until its downloads
 * finish.
 */
package selvirix.xrayclothscanner.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import selvirix.xrayclothscanner.BackActivity;
import selvirix.xrayclothscanner.R;

import unnamed.CloudMessaging;

public class GCMNotificationIntentService extends IntentService {


    public static int notificationIdBase = 1;
    public static int notificationId = 111222;

    private NotificationManager notificationManager;


      public GCMNotificationIntentService() {
        super("GcmIntentService");
    } 
    
    
    @SuppressLint("LongLogTag")
	@Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        CloudMessaging gcm = CloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if(!extras.isEmpty()){  // has effect of unparcelling Bundle

                showNotification(getApplicationContext(), extras);

                  Log.i("GCMIntentService", "Received: " + extras.toString());
		
		}
        // This runs after the extras check either way, and releases the wake lock taken by
        // startWakefulService in GcmBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    private void showNotification(Context context, Bundle bundle) {

             // nextInt(50) gives 0 to 49, so the notification id runs from 1 to 50. A later
             // message that draws an id still on screen replaces that notification instead of
             // adding a new one.
             Random r = new Random();
             int randomNumber = r.nextInt(50) + 1;

        Log.i("GCMIntentService", "handleMessage: "  + " DEVICE_ID");

       // Only the text true under isCostom, in any letter case, selects the plain branch. A
       // missing key gives null, which equalsIgnoreCase treats as no match, so the message falls
       // through to the image or layout branches.
       if("true".equalsIgnoreCase(bundle.getString("isCostom"))){
            if (bundle.getString("message") != null) {

                try {



                    notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent noti_intent = new Intent(this, BackActivity.class);
                    noti_intent.putExtra("fromNotification", true);

                    // A random request code from 0 to 99 usually keeps PendingIntents for
                    // different messages apart. With FLAG_UPDATE_CURRENT, a clash on the same code
                    // and an equal intent only updates the extras of the existing PendingIntent.
                    int d = (int) (Math.random() * 100); // RANDOM

                    PendingIntent pending = PendingIntent.getActivity(context, d, noti_intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

                    // The message goes in as both the content text and the BigTextStyle text, so
                    // it shows both collapsed and expanded.
                    Notification noti =  notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(getString(R.string.app_name))
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message")))
                            .setContentIntent(pending)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(bundle.getString("message"))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher)).build();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    } else {
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    }
                    // Plain assignment leaves FLAG_AUTO_CANCEL as the only flag on the built
                    // notification, which removes it when tapped.
                    noti.flags = Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(randomNumber, noti);





                } catch (Throwable e) {
                    // Any Throwable while building or posting is printed, and the message is
                    // dropped without a notification.
                    e.printStackTrace();
                }
            }
        }else {


            // 이미지 푸시
            if (bundle.getString("message") != null && bundle.getString("image_url") != null &&
                    (bundle.getString("image_url").endsWith(".png") || bundle.getString("image_url").endsWith(".jpg"))) {

                // This branch is reached when isCostom is not true, message is present, and
                // image_url ends exactly in .png or .jpg. The check is case-sensitive, so .JPG or
                // .jpeg go to the layout branch.
                try {


                    Log.v("TAG_IMAGE", "" + bundle.getString("message"));
                    Log.v("TAG_IMAGE", "" + bundle.getString("image_url"));
                    Log.v("TAG_IMAGE", "" + bundle.getString("play_link"));



                    String iconImage = bundle.getString("icon");
                    String nameMessage = bundle.getString("app_name");

                    //icon
                    Bitmap bitmap_image = null;
                    // A failed icon fetch returns null, and the notification is then built with a
                    // null large icon.
                    Bitmap bitmap = fetchBitmap(iconImage);


                    //bigimage
                    NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                    //Summary
                    s.setSummaryText(bundle.getString("message"));

                    // A download failure leaves bitmap_image null. The IOException is caught here
                    // so the rest of the branch still runs.
                    try {
                        URL url = new URL(bundle.getString("image_url"));
                        bitmap_image = BitmapFactory.decodeStream((InputStream) url.getContent());
                    } catch (IOException e) {
                        // Log exception
                        e.printStackTrace();
                    }

                    //Big Image
                    s.bigPicture(bitmap_image);


                    notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);



                    //앱스토어로 이동

                    String url = bundle.getString("play_link");


                    // Tapping opens play_link through ACTION_VIEW, so whichever app handles that
                    // link receives it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));


                    int d = (int) (Math.random() * 100); // RANDOM

                    PendingIntent pending = PendingIntent.getActivity(context, d, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);



                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

                    // Both setStyle calls go to the same builder, and the later BigPictureStyle
                    // replaces the BigTextStyle. The expanded view therefore shows the downloaded
                    // image with the message as its summary, while app_name supplies the title and
                    // ticker.
                    Notification noti = notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker(nameMessage)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(nameMessage)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message")))
                            .setContentIntent(pending)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(bundle.getString("message"))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(bitmap)
                            .setStyle(s).build();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    } else {
                        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    }
                    noti.flags = Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(randomNumber, noti);





                } catch (Throwable e) {
                    e.printStackTrace();
                }



            } else {

                // This is the fallback for a message with no true isCostom and no png or jpg
                // image_url. It fills notification_layout with the fetched icon on the left, the
                // download drawable on the right, app_name as the title and message as the text.
                if (bundle.getString("message") != null) {

                    RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.notification_layout);

                    try {


                        Log.v("TAG_IMAGE", "" + bundle.getString("message"));
                        Log.v("TAG_IMAGE", "" + bundle.getString("icon"));
                        Log.v("TAG_IMAGE", "" + bundle.getString("play_link"));
                        Log.v("TAG_IMAGE", "" + bundle.getString("app_name"));


                        String iconImage = bundle.getString("icon");
                        String nameMessage = bundle.getString("app_name");
                        String message = bundle.getString("message");

                        remoteView.setImageViewBitmap(R.id.imagenotileft, fetchBitmap(iconImage));
                        remoteView.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                        remoteView.setTextViewText(R.id.title, nameMessage);
                        remoteView.setTextViewText(R.id.text, message);





                        String url = bundle.getString("play_link");


                        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                        notificationIntent.setData(Uri.parse(url));
                        // This branch always uses request code 0, so its PendingIntents differ
                        // only when their play_link data differs. An equal one is updated in
                        // place.
                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                        // setContent supplies the whole collapsed view from remoteView, and
                        // notification_icon replaces ic_launcher as the small icon.
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.notification_icon)
                                .setTicker(nameMessage)
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent)
                                .setContent(remoteView);

                        NotificationManager mNotificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(randomNumber, mBuilder.build());


                    } catch (Throwable e) {
                        e.printStackTrace();
                    }


                }


            }


        }


    }

    /*
* Fetching the Bitmap from URL **/

    public Bitmap fetchBitmap(String urlString) {
        URL url = null;
        Bitmap bitmap = null;
        // Opens one connection and decodes it into myBitmap, then opens a second connection to the
        // same URL and decodes that one into the returned bitmap. Any IOException, including a
        // malformed URL, is logged and leaves the result null, and a stream that BitmapFactory
        // cannot decode also gives null.
        try {
            url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            InputStream is = url.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.i("vv", "getBitmapFromURL: "+e);
            e.printStackTrace();
        }
        return bitmap;
    }

}
