package com.obdera.chinaacc.zhukuai.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a pushed notification's title and message, with one button that opens its link or, without
 * one, the app's launcher screen.
 */
public class NotificationDetailsActivity extends Activity
{
  /** Package and class opened when the notification has no web, tel or geo link. */
  String targetPackage;
  String targetClass;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    targetPackage = getPackageName();
    Intent launch = getPackageManager().getLaunchIntentForPackage(targetPackage);
    // A missing launcher intent or component leaves targetClass null; targetPackage is always this
    // app's package.
    if (launch != null && launch.getComponent() != null)
    {
      targetClass = launch.getComponent().getClassName();
    }

    Intent intent = getIntent();
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView title = new TextView(this);
    title.setTextSize(20);
    // A missing extra gives null, which TextView shows as empty text.
    title.setText(intent.getStringExtra("title"));
    layout.addView(title);
    TextView message = new TextView(this);
    message.setText(intent.getStringExtra("message"));
    layout.addView(message);
    Button button = new Button(this);
    button.setText("查看");
    // The uri extra is passed on as is, null included.
    button.setOnClickListener(new NotificationLinkClickListener(this, intent.getStringExtra("uri")));
    layout.addView(button);
    setContentView(layout);
  }
}
