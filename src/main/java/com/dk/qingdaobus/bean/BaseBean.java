/*
 * Holds a FLAG and MESSAGE pair and is the serializable base for other beans; analysisBaseJson
 * reads that pair from the first element of the response's MESSAGE array.
 */
package com.dk.qingdaobus.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseBean  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	protected String FLAG;
	protected String MESSAGE;
	
	public String getFLAG() {
		return FLAG;
	}
	public void setFLAG(String fLAG) {
		FLAG = fLAG;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
	
	
	public  static BaseBean analysisBaseJson(String jsonstr) throws Exception
	{
		String FLAG_Str;
	  	String MESSAGE_str;
		JSONObject jsonObject;
		
	  	jsonObject = new JSONObject(jsonstr);
    	
        // The cast throws ClassCastException when MESSAGE is not a JSON array.
        JSONArray jsonMessages = (JSONArray)jsonObject.get("MESSAGE");
        
        if(jsonMessages != null && jsonMessages.length()>0 )
        {
             jsonObject = (JSONObject) jsonMessages.get(0);
         
        	// getString throws when the first element lacks FLAG or MESSAGE.
        	FLAG_Str = jsonObject.getString("FLAG");
        
        	MESSAGE_str = jsonObject.getString("MESSAGE");
        
        }
        else
        {
        	// An empty array yields FLAG "0" and an empty message rather than nulls.
        	FLAG_Str = "0";
    		
    		MESSAGE_str = "";
        
        }
    	
    	BaseBean json = new BaseBean();

        json.setFLAG(FLAG_Str);
        
        json.setMESSAGE(MESSAGE_str);
        
        return json;




	}

}
