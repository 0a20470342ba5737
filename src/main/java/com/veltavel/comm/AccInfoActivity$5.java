package com.veltavel.comm;

import android.view.View;

class AccInfoActivity$5 implements View.OnClickListener
{
    AccInfoActivity$5()
    {
    }

    @Override
    public void onClick(View view)
    {
    }
}
