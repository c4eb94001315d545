/*
 * A loading dialog with the loadingDialogStyle theme that shows a rotating image above a line of
 * text. The rotation animation is loaded once in the constructor. The text can be set before or
 * after the view exists, because setContent stores it and onCreate applies the stored value.
 */
package com.jalrodex.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaomadelivery.R;

public class LoadingDialog extends Dialog{
	
	private String content = null;
	private TextView tv;
	private Animation operatingAnim = null;
	private ImageView imageRotate;
	
	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_center);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the rotation speed constant across each cycle.
		operatingAnim.setInterpolator(lin);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_progressbar);
		tv = (TextView) findViewById(R.id.tv);
		imageRotate = (ImageView) findViewById(R.id.image_rotate);
		imageRotate.setAnimation(operatingAnim);
		// If setContent was never called, content is null and the text view shows empty text.
		tv.setText(content);
	}
	
	public void setContent(String content){
        this.content=content;
        // Before onCreate the text is applied once the view exists
        if (tv != null) {
            tv.setText(content);
        }
    }
}
