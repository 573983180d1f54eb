package com.TelbeTia.TeamCanadaTableHockey;

import android.app.Application;
import android.opengl.GLSurfaceView;

public class TeamCanadaTableHockeyView extends GLSurfaceView
{
	public TeamCanadaTableHockeyView(TeamCanadaTableHockeyActivity activity, Application application)
	{
		super(activity);
	}
}
