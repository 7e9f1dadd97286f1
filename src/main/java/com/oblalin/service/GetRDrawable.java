/*
 * Maps a news type id to a drawable resource id through a fixed switch of 21 ids, with
 * R.drawable.tb_logo as the fallback.
 */
package com.oblalin.service;

import com.oblalin.news.R;

public class GetRDrawable {
	static public int getRint(int typeid){
		// Any typeid without a case, including 0, returns tb_logo. For example, getRint(26) gives
		// R.drawable.newstype_26abc, while getRint(30) falls through to the default.
		int rint= R.drawable.tb_logo;
		switch(typeid){
			case 5:rint= R.drawable.newstype_5rlzy;break;
			case 19:rint= R.drawable.newstype_19khfw;break;
			case 20:rint= R.drawable.newstype_20xxh;break;
			case 21:rint= R.drawable.newstype_21qycx;break;
			case 22:rint= R.drawable.newstype_22gssw;break;
			case 23:rint= R.drawable.newstype_23dzlc;break;
			case 24:rint= R.drawable.newstype_24rmzx;break;
			case 25:rint= R.drawable.newstype_25zxrz;break;
			case 26:rint= R.drawable.newstype_26abc;break;
			case 43:rint= R.drawable.newstype_43syrs;break;
			case 27:rint= R.drawable.newstype_27zclz;break;
			case 28:rint= R.drawable.newstype_28cy;break;
			case 29:rint= R.drawable.newstype_29qygl;break;
			case 31:rint= R.drawable.newstype_31dsld;break;
			case 32:rint= R.drawable.newstype_32ceo;break;
			case 33:rint= R.drawable.newstype_33ppxs;break;
			case 34:rint= R.drawable.newstype_34syjd;break;
			case 35:rint= R.drawable.newstype_35qsyk;break;
			case 36:rint= R.drawable.newstype_36flgw;break;
			case 37:rint= R.drawable.newstype_37jypx;break;
			case 42:rint= R.drawable.newstype_42zcfg;break;
		}
		return rint;
	}
}
