/*
 * Asks Play's in-app update service whether a newer version exists. If a flexible update is
 * allowed, it tells the user and starts that update flow. doInBackground only creates the manager
 * and registers a success listener, so it returns before the answer arrives, and its TRUE means
 * only that the query was sent. The listener calls checkUpdateInfo, which passes the same task on
 * to startUpdateFlow.
 */
package news.fetch;

import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.cyvirel.taiwannewslive.R;

import app.playlist.support.AppHelper;

public class AppUpdateChecker extends AsyncTask<Void, Void, Boolean> {
    private Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    private void checkUpdateInfo(AppUpdateManager manager, Task<AppUpdateInfo> task, AppUpdateInfo appUpdateInfo) {
        // 條件：若有新版本(AVAILABLE)，且允許彈性(FLEXIBLE)更新
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            AppHelper.showErrorDialog(activity, activity.getString(R.string.str_new_app_verison_notify));
            startUpdateFlow(activity, manager, task);
        }
    }

    private void startUpdateFlow(Activity activity, AppUpdateManager manager, Task<AppUpdateInfo> task) {

        if (activity == null || manager == null || task == null) {
            return;
        }

        // Reached only from the success listener, so the task has completed and getResult()
        // returns the info checkUpdateInfo was given.
        AppUpdateInfo myAppUpdateInfo = task.getResult();

        if(myAppUpdateInfo == null) {
            return;
        }

        try {
            // The outcome is delivered to the activity's onActivityResult under this request code.
            manager.startUpdateFlowForResult(
                    myAppUpdateInfo,
                    AppUpdateType.FLEXIBLE,                             // AppUpdateType
                    activity,                           // activity
                    39314);                         // 自訂之RequestCode
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if(activity != null && activity.isFinishing() == false) {
            // 初始化更新管理器
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);

            // 回傳為可被查詢之「更新資訊」。
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            // 若更新資訊查詢成功
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> checkUpdateInfo(appUpdateManager, appUpdateInfoTask, appUpdateInfo));
            return Boolean.TRUE;
        }

        // A null or finishing activity skips the query entirely.
        return Boolean.FALSE;
    }
}
