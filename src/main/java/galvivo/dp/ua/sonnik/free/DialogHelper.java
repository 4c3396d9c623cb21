/*
 * Shows the daily-reminder dialog: a checkbox and a time picker filled in from SettingsHelper. Its
 * OK button saves the choice, reschedules the reminder through AlarmReceiver and tells an optional
 * TimeUpdatedListener whether the reminder is on.
 */
package galvivo.dp.ua.sonnik.free;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import galvivo.dp.ua.sonnik.free.interfaces.TimeUpdatedListener;
import galvivo.dp.ua.sonnik.free.receivers.AlarmReceiver;

public class DialogHelper {
    /**
     * The OK callback captures settings and timeUpdatedListener; a null listener is simply not
     * notified.
     */
    public static void showReminderDialog(SettingsHelper settings, final Context context, TimeUpdatedListener timeUpdatedListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
        final CheckBox reminderSwitcher = dialogView.findViewById(R.id.reminderSwitcher);
        final TimePicker picker = dialogView.findViewById(R.id.datePicker);
        // The box always opens checked, whatever was saved. This runs before the listener is
        // attached, so it fires no callback and the picker stays enabled.
        reminderSwitcher.setChecked(true);
        reminderSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (picker != null) {
                    picker.setEnabled(isChecked);
                }
            }
        });
        // Stops the picker's inner child views from taking focus.
        picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setCurrentHour(settings.getReminderHour());
        picker.setCurrentMinute(settings.getReminderMinutes());
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(dialogView, true);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // Settings are written before updateDailyReminder is called, and the listener gets
                // the checkbox state after both. Cancel has no callback, so it changes nothing.
                settings.setReminder(reminderSwitcher.isChecked(), picker.getCurrentHour(), picker.getCurrentMinute());
                AlarmReceiver.updateDailyReminder(context);
                if (timeUpdatedListener != null) {
                    timeUpdatedListener.onTimeUpdated(reminderSwitcher.isChecked());
                }
            }
        });
        builder.show();
    }
}
