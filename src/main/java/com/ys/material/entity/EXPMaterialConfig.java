/*
 * Holds the server's material configuration, a single text setting, and fetches it from
 * CUrl.getMaterialConfig.
 */
package com.ys.material.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.po.IdEntity;
import core.util.HttpUtil;

public class EXPMaterialConfig extends IdEntity{

	public String write_material_note;

	/**
	 * Only a successful parse calls the listener. Network, server and system errors go to empty
	 * callbacks, so on failure the listener is never called and a caller must not wait on it.
	 */
	public static void loadFromServer(final OnloadCompleteListener listener)
	{
		String url = CUrl.getMaterialConfig;
		HttpUtil.post(null, url, new BaseParser<EXPMaterialConfig>() {
			
			public void pareserAll(CoreDomain obj,EXPMaterialConfig data) {
				
				if(listener!=null)
				{
					listener.complete(data);
				}					
			}
			
			public void pareserNetWorkError(String message) {
				
			}

			public void pareserError(CoreDomain obj, String message) {

			}

			public void pareserSystemError(String message) {

			}
			
			
		});
	}


	public static interface OnloadCompleteListener
	{
		public void complete(EXPMaterialConfig config);
	}
}
