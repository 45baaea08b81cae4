/*
 * Routes system-level voice requests to the dialog engine. handle reads the request's "type"
 * parameter and runs one branch of a long if/else chain, and most branches fetch the DDS agent
 * singleton and call one dialog, wake-word, vocabulary, context or audio method on it. Other
 * branches edit the secondary module map in ModuleRegistry, pass module descriptors and topic
 * lists to AgentManager, or forward JSON status to ProductUploader. The only state carried between
 * calls is the avatar-click debounce timestamp and the frozen flag that gates the sticky "resume"
 * message. Three paths return early: a debounced click returns success, while an empty
 * publish_sticky topic and a resume while not frozen return errors; every other path, including
 * unknown types and caught exceptions, ends in success.
 */
package com.dorbevan.lanrovio.voice.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavador.dui.BusClient;
import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.agent.ContextIntent;
import com.quavador.dui.dds.agent.VocabIntent;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.annotation.Action;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.lanrovio.voice.VocabUtils;
import com.dorbevan.lanrovio.voice.agent.AgentManager;
import com.dorbevan.lanrovio.voice.module.ModuleDescriptor;
import com.dorbevan.lanrovio.voice.module.ModuleRegistry;
import com.dorbevan.lanrovio.voice.uploader.ProductUploader;
import com.dorbevan.macore.ActionProvider;
import com.dorbevan.macore.router.MaActionResult;
import com.dorbevan.macore.router.RouterRequest;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle matches the "type" string exactly and case-sensitively against each literal in turn, and
 * only the first match runs.
 */
@Action(processName = "com.dorbevan.lite:voice", providerName = "voice")
public class SystemActionHandler implements ActionProvider<Parcelable> {
	private static final String TAG = "SystemAction";
	/**
	 * Set by "freeze" on the dialog.ctrl sticky topic and cleared by "resume". A resume arriving
	 * while this is false is rejected before anything is published. It belongs to the instance,
	 * unlike the click timestamp below.
	 */
	private boolean frozen = false;
	/**
	 * Epoch milliseconds of the last avatar click that reached the agent. Because it is static,
	 * the debounce window is shared by all instances. It starts at 0, so the first click always
	 * passes.
	 */
	private static long lastAvatarClickTime = 0;


	@Override
	public MaActionResult handle(Context context, RouterRequest<Parcelable> request) {		
		// TextUtils.equals treats null as unequal to every literal, so a missing type falls
		// through all branches to the final success return.
		String type = request.getParams().get("type");
		String value = request.getParams().get("value");
		Logger.info(TAG, "type:"+type+" ,threadName:"+Thread.currentThread().getName()+" ,msg:"+ request.getMessage());
		if(TextUtils.equals(type, "avatar_click")){
			try {
				// Example: if the last accepted click was at 10 000 ms, a click at 10 500 ms gives
				// 500, which is not above 800. It is dropped with a success result and the
				// timestamp stays put. A click at 10 900 ms gives 900 and passes.
				boolean allowAvatarClick=false;
				// debounce clicks arriving within 800 ms of the previous one
				if(System.currentTimeMillis()- lastAvatarClickTime>800){
					allowAvatarClick=true;
				}
				Logger.info(TAG,"allowAvatarClick:"+allowAvatarClick);
				if(!allowAvatarClick){
					return new MaActionResult.Builder().asSuccess();
				}
				// Any speech currently playing is stopped before the agent receives the click.
				stopTts();
				// With no value, a wake word is picked at random. Math.random() lies in [0, 1), so
				// the truncated product lies in 0..len-1; with 3 words, 0.7 * 3 = 2.1 gives index
				// 2. An empty WAKE_WORDS array would make index 0 out of range, and this catch
				// does not handle that.
				if(TextUtils.isEmpty(value)) {
					int len = WakeWordConfig.WAKE_WORDS.length;
					int index = (int) (Math.random() * len);
					DDS.getInstance().getAgent().avatarClick(WakeWordConfig.WAKE_WORDS[index]);
				} else {
					DDS.getInstance().getAgent().avatarClick(value);
				}
				// The timestamp is recorded only after the forward succeeds, so a click that
				// throws DDSNotInitCompleteException does not open a new 800 ms window.
				lastAvatarClickTime=System.currentTimeMillis();
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		} else if(TextUtils.equals(type, "start")){
			try {
				DDS.getInstance().getAgent().startDialog();
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		} else if(TextUtils.equals(type, "end")){
			try {
				DDS.getInstance().getAgent().stopDialog();
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		} else if(TextUtils.equals(type, "avatar.press")) {
			try {
				DDS.getInstance().getAgent().avatarPress();
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		} else if(TextUtils.equals(type, "avatar.release")) {
			try {
				DDS.getInstance().getAgent().avatarRelease();
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		}
		
		else if ("publish_sticky".equals(type)) {
			// Only this branch reads "topic". An empty or missing topic returns an error before
			// any bus call.
			String topic = request.getParams().get("topic");
			if (TextUtils.isEmpty(topic)) {
				return new MaActionResult.Builder().asError();
			}
			// For dialog.ctrl the value drives the frozen flag: "freeze" sets it, "resume" clears
			// it only if it was set, and any other value leaves it alone. Every accepted message
			// is still published below.
			if (TextUtils.equals(topic, ("dialog.ctrl"))) {
				if (TextUtils.equals("resume", value)) {
					if(!frozen){
						Logger.warn(TAG, "dialog no freeze, no need resume!!!");
						return new MaActionResult.Builder().asError();
					}
					Logger.debug(TAG, "----resume dialog msg----");
					frozen = false;

				} else if (TextUtils.equals("freeze", value)) {
					frozen = true;
					Logger.debug(TAG, "----freeze dialog msg----");
				}
			}
			BusClient busClient = DDS.getInstance().getAgent().getBusClient();
			// A missing or empty value is published as a zero-length array rather than a
			// one-element array holding an empty string.
			String[] valueTmp = !TextUtils.isEmpty(value) ? 
					new String[]{value} : new String[]{};
			// The boolean from publishSticky is only logged; the branch returns success whatever
			// it reports.
			boolean ret = busClient.publishSticky(topic, valueTmp);
			Logger.info(TAG, "rpc<== publish sticky with: topic = [" + topic + "], value = " + "[" +
					value + "], ret = " + ret);
		}
		else if (TextUtils.equals(type,("register"))) {
			ModuleDescriptor module = new ModuleDescriptor();
			String pkg = request.getParams().get("pkg");
			String provider = request.getParams().get("provider");
			String action = request.getParams().get("action");
			// The registry key is the plain concatenation of pkg, provider and action with no
			// separator, and a missing parameter appears as the text "null". A later register
			// producing the same key replaces the earlier descriptor.
			String name = pkg+provider+action;
			module.setName(name);
			module.setAction(action);
			module.setProvider(provider);
			module.setPkg(pkg);

			// The put runs while holding the monitor of the map returned by getSecondaryModules.
			// It is therefore serialized with the remove in the unregister branch whenever both
			// calls return the same map.
			synchronized (ModuleRegistry.getSecondaryModules()) {
				ModuleRegistry.getSecondaryModules().put(name, module);
			}
		}else if(TextUtils.equals(type, ("unregister"))) {
			ModuleDescriptor module = new ModuleDescriptor();
			String pkg = request.getParams().get("pkg");
			String provider = request.getParams().get("provider");
			String action = request.getParams().get("action");
			// The key is rebuilt exactly as in register, so only an identical pkg, provider and
			// action string removes the entry. An absent key leaves the map unchanged.
			String name = pkg+provider+action;
			module.setName(name);
			module.setAction(action);
			module.setProvider(provider);
			module.setPkg(pkg);

			synchronized (ModuleRegistry.getSecondaryModules()) {
				ModuleRegistry.getSecondaryModules().remove(name);
			}
		}
		else if (TextUtils.equals(type, "trigger")) {
			String skill = request.getParams().get("skill");
			String task = request.getParams().get("task");
			String intent = request.getParams().get("intent");
			String slots = request.getParams().get("slot");
			// If skill or task is missing, the intent text is published on the input.text topic.
			// With both present, the current dialog is stopped first and the intent is triggered,
			// with the slot string passed through as-is.
			if(TextUtils.isEmpty(skill)||TextUtils.isEmpty(task)){
				DDS.getInstance().getAgent().getBusClient().publish("input.text",intent);
			}else{
				try {
					Logger.info("dds<==", "trigger [ skill:"+skill+",task:"+task+",:intent:"+intent+",slot:"+slots+"]");
					DDS.getInstance().getAgent().stopDialog();
					DDS.getInstance().getAgent().triggerIntent(skill, task, intent, slots);
				} catch (DDSNotInitCompleteException e) {
					e.printStackTrace();
				}
			}
		}
		else if (TextUtils.equals(type, "disable_wakeup_and_dialog")) {
	        try {
	            Agent agent = DDS.getInstance().getAgent();
	            // The agent and its wake-up engine are null-checked here. When no engine exists,
	            // wake-up is skipped but the dialog is still stopped.
	            if (agent != null) {
	            	if(agent.getWakeupEngine() != null){
	            		agent.getWakeupEngine().disableWakeup();
	            	}
	            	agent.stopDialog();
	            }
	        } catch (DDSNotInitCompleteException e) {
	            e.printStackTrace();
	        }
	    }else if (TextUtils.equals(type, "enable_wakeup_and_end_dialog")) {
	        try {
	        	// The dialog is stopped first. Then wake-up is turned on along with all four
	        	// wake-word groups: main, command, minor and shortcut.
	        	DDS.getInstance().getAgent().stopDialog();
	        	DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();
	        	DDS.getInstance().getAgent().getWakeupEngine().enableMainWakeupWord();
	        	DDS.getInstance().getAgent().getWakeupEngine().enableCommandWakeupWord();
	        	DDS.getInstance().getAgent().getWakeupEngine().enableMinorWakeupWord();
	        	DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord();
	        } catch (DDSNotInitCompleteException e) {
	            e.printStackTrace();
	        }
	    }
	    else if (TextUtils.equals(type, "enable_wakeup")) {
	    	try {
	    		// Runs the same enable sequence as the previous branch but leaves the dialog
	    		// running.
	    		DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();   
	    		DDS.getInstance().getAgent().getWakeupEngine().enableMainWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().enableCommandWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().enableMinorWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord();   
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
	    else if (TextUtils.equals(type, "disable_wakeup")) {
	    	try {
	    		// Turns wake-up off as a whole; the per-group enable calls are not made here.
	    		DDS.getInstance().getAgent().getWakeupEngine().disableWakeup();
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
	    else if (TextUtils.equals(type, "enable_main_wakeup")) {//主唤醒词
	    	try {
	    		DDS.getInstance().getAgent().getWakeupEngine().enableMainWakeupWord();
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }else if (TextUtils.equals(type, "disable_main_wakeup")) {//主唤醒词
    		try {
    			DDS.getInstance().getAgent().getWakeupEngine().disableMainWakeupWord();
    		} catch (DDSNotInitCompleteException e) {
    			e.printStackTrace();
    		}		
    	}
	    else if (TextUtils.equals(type, "enable_minor_wakeup")) {//次唤醒词
	    	try {
	    		DDS.getInstance().getAgent().getWakeupEngine().enableMinorWakeupWord();
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
	    else if (TextUtils.equals(type, "disable_minor_wakeup")) {
    		try {
    			DDS.getInstance().getAgent().getWakeupEngine().disableMinorWakeupWord();
    		} catch (DDSNotInitCompleteException e) {
    			e.printStackTrace();
    		}		
    	}
	    else if (TextUtils.equals(type, "enable_command_wakeup")) {//命令词唤醒
	    	try {
	    		DDS.getInstance().getAgent().getWakeupEngine().enableCommandWakeupWord();
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
	    else if (TextUtils.equals(type, "disable_command_wakeup")) {
    		try {
    			DDS.getInstance().getAgent().getWakeupEngine().disableCommandWakeupWord();
    		} catch (DDSNotInitCompleteException e) {
    			e.printStackTrace();
    		}		
    	}
	    else if (TextUtils.equals(type, "enable_shortcut_wakeup")) {
	    	try {
	    		// Shortcut-only mode: wake-up and the shortcut group are turned on, and the main,
	    		// command and minor groups are turned off.
	    		DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();   
	    		DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord(); 
	    		DDS.getInstance().getAgent().getWakeupEngine().disableMainWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().disableCommandWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().disableMinorWakeupWord();  
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
	    else if (TextUtils.equals(type, "disable_shortcut_wakeup")) {
    		try {
    			DDS.getInstance().getAgent().getWakeupEngine().disableShortCutWakeupWord();
    		} catch (DDSNotInitCompleteException e) {
    			e.printStackTrace();
    		}		
    	}
	    else if (TextUtils.equals(type, "enable_wakeup_when_asr")) {
    		try {
    			// Passes true to enableWakeupWhenAsr; the next branch passes false to the same
    			// call.
    			DDS.getInstance().getAgent().getWakeupEngine().enableWakeupWhenAsr(true);
    		} catch (DDSNotInitCompleteException e) {
    			e.printStackTrace();
    		}		
    	}
	    else if (TextUtils.equals(type, "disable_wakeup_when_asr")) {
	    	try {
	    		DDS.getInstance().getAgent().getWakeupEngine().enableWakeupWhenAsr(false);
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
	    else if (TextUtils.equals(type, "enable_shortcut_and_command_wakeup")) {
	    	try {
	    		// Like shortcut-only mode, except the command group is also enabled; main and
	    		// minor stay off.
	    		DDS.getInstance().getAgent().getWakeupEngine().enableWakeup();   
	    		DDS.getInstance().getAgent().getWakeupEngine().enableShortCutWakeupWord(); 
	    		DDS.getInstance().getAgent().getWakeupEngine().enableCommandWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().disableMainWakeupWord();   
	    		DDS.getInstance().getAgent().getWakeupEngine().disableMinorWakeupWord();   
	    	} catch (DDSNotInitCompleteException e) {
	    		e.printStackTrace();
	    	}		
	    }
		else if (TextUtils.equals(type, "status_upload")) {
			// Each of the four inputs is optional and handled on its own. status is uploaded as a
			// raw string, device and recovery are parsed as JSON objects, and value is a map from
			// keys to JSON objects. A parse failure in one part is caught locally and does not
			// stop the parts after it.
			String productJSONStr =  request.getParams().get("status");
			if(!TextUtils.isEmpty(productJSONStr)){
				ProductUploader.getInstance().uploadJson(productJSONStr, true);
			}
			
			String deviceInfo =  request.getParams().get("device");
			if(!TextUtils.isEmpty(deviceInfo)){
				try {
					JSONObject deviceInfoJson=new JSONObject(deviceInfo);
					ProductUploader.getInstance().uploadDevice(deviceInfoJson, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			String recoveryMode =  request.getParams().get("recovery");
			if(!TextUtils.isEmpty(recoveryMode)){
				try {
					JSONObject recoveryJson=new JSONObject(recoveryMode);
					ProductUploader.getInstance().uploadSkill(recoveryJson, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				if(!TextUtils.isEmpty(value)){
					// Every top-level key must map to a JSON object. getJSONObject throws on any
					// other value, and the shared catch ends the loop. Keys visited before the bad
					// one are already uploaded, and the rest are skipped.
					JSONObject jsonObject = new JSONObject(value);
					Iterator<String> iterator = jsonObject.keys();
					while(iterator.hasNext()){
						String key = iterator.next();
						JSONObject jsonValue = jsonObject.getJSONObject(key);					
						ProductUploader.getInstance().uploadProductContext(key, jsonValue, true);
					} 
					Logger.info(TAG, "device upload -- value:"+productJSONStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (TextUtils.equals(type, "delete_contact")) {//删除联系人
			try {
				DDS.getInstance().getAgent().updateVocab("sys.\u8054\u7cfb\u4eba", null, false);
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		
		}else if (TextUtils.equals(type, "update_vocab")) {//更新词库
			String vacbStr = request.getParams().get("update_vocab");
			String vocabName = request.getParams().get("update_vocab_name");
			List<String> vacbContent=null;
			try {
				// Sends ACTION_CLEAR_AND_INSERT for the named vocabulary. An empty or missing
				// update_vocab string skips parsing and passes null contents. The returned request
				// id is only logged.
				Logger.info(TAG, "update_vocab: reqId = " + DDS.getInstance().getAgent().updateVocabs(new
                        VocabIntent().setName
                        (vocabName).setAction("ACTION_CLEAR_AND_INSERT").setContents(!TextUtils
                        									.isEmpty(vacbStr) ?
                        									VocabUtils.parseVocabJson
							(vacbStr) : vacbContent)));
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		}else if (TextUtils.equals(type, "add_vocab")) {//更新词库
			String vacbStr = request.getParams().get("add_vocab");
			String vocabName = request.getParams().get("add_vocab_name");
			List<String> vacbContent=null;
			try {
				// Works like update_vocab but sends ACTION_INSERT and reads its own parameters,
				// add_vocab and add_vocab_name.
				Logger.info(TAG, "add_vocab: reqId = " + DDS.getInstance().getAgent().updateVocabs(new VocabIntent().setName
						(vocabName).setAction("ACTION_INSERT").setContents(!TextUtils.isEmpty(vacbStr) ?
                        VocabUtils.parseVocabJson(vacbStr) : vacbContent)));
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		}else if(TextUtils.equals(type, "add_module")){
			try {
				// The whole value is a JSON object decoded into a descriptor by decodeJson.
				// Malformed JSON throws JSONException here, and nothing is registered.
				JSONObject moduleJson=new JSONObject(value);
				ModuleDescriptor module = new ModuleDescriptor();
				module.decodeJson(moduleJson);
				AgentManager.getInstance().registerModule(module);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(TextUtils.equals(type, "remove_module")){
			try {
				// Decoded the same way as add_module, but the descriptor goes to unregisterModule.
				JSONObject moduleJson=new JSONObject(value);
				ModuleDescriptor module = new ModuleDescriptor();
				module.decodeJson(moduleJson);
				AgentManager.getInstance().unregisterModule(module);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if(TextUtils.equals(type, "register_message_observer")){//增加观察者
			try {
				if(!TextUtils.isEmpty(value)){
					// The value is a comma-separated topic list split as-is, so "a, b" yields "a"
					// and " b" with the space kept. An empty value subscribes nothing.
					String[] topics=value.split(",");
					AgentManager.getInstance().subscribe(topics);					
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(TextUtils.equals(type, "unregister_message_observer")){
			try {
				if(!TextUtils.isEmpty(value)){
					// Splits the topic list the same way as the subscribe branch, then passes it
					// to unsubscribe.
					String[] topics=value.split(",");
					AgentManager.getInstance().unsubscribe(topics);					
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(TextUtils.equals(type, "product_upload")){
			try {
				if(!TextUtils.isEmpty(value)){
					JSONObject productStatusJSON = new JSONObject(value);
					Iterator<String> iterator = productStatusJSON.keys();
					while(iterator.hasNext()){
						String key = iterator.next();
						JSONObject statusJSON;
						// A key whose value reads as an empty string is uploaded with an empty
						// object. Any other non-object value, such as a number, makes
						// getJSONObject throw and ends the loop through the shared catch. Example:
						// {"x":"","y":{"k":1}} uploads x with {} and y with its object.
						if(!TextUtils.isEmpty(productStatusJSON.optString(key))){
							statusJSON  = productStatusJSON.getJSONObject(key);
						}else{
							statusJSON  = new JSONObject();
						}
						ProductUploader.getInstance().uploadProductContext(key, statusJSON, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(TextUtils.equals(type, "skill_upload")){
			try {
				if(!TextUtils.isEmpty(value)){
					JSONObject productStatusJSON = new JSONObject(value);
					Iterator<String> iterator = productStatusJSON.keys();
					while(iterator.hasNext()){
						String key = iterator.next();
						// optString turns each value into text, so numbers and nested objects are
						// sent in their string form. One ContextIntent per key is sent to the
						// agent.
						String statusValue = productStatusJSON.optString(key);
						ContextIntent intents = new ContextIntent(key, statusValue);
						DDS.getInstance().getAgent().updateSkillContext(intents);
						Logger.info(TAG, "skill upload key:"+key+",value:"+statusValue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if(TextUtils.equals(type, "feed_opus")) {
			try {
				// Audio arrives in the request payload, not in the params. Only a Bundle holding a
				// non-null "data" byte array is fed; anything else is ignored and still reported
				// as success.
				Parcelable parcelable = request.getData();
				if(parcelable instanceof Bundle) {
					Bundle bundle = (Bundle) parcelable;
					byte[] data = bundle.getByteArray("data");
					if(data != null) {
						DDS.getInstance().getAgent().feedOpus(data);
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		else if(TextUtils.equals(type, "feed_pcm")) {
			try {
				// Applies the same payload rule as feed_opus, but the bytes go to feedPcm.
				Parcelable parcelable = request.getData();
				if(parcelable instanceof Bundle) {
					Bundle bundle = (Bundle) parcelable;
					byte[] data = bundle.getByteArray("data");
					if(data != null) {
						DDS.getInstance().getAgent().feedPcm(data);
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// Reached by every branch that did not return earlier, whatever its engine call did.
		return new MaActionResult.Builder().asSuccess();
	}



	@Override
	public String getProviderName() {
		return "system";
	}

	/**
	 * Calls shutup with an empty string on the TTS engine. The not-initialized exception and any
	 * other exception are both printed and swallowed, so the avatar click goes on either way, and
	 * the log line is written even when the call failed.
	 */
	private void stopTts() {
		try {
			try {
				DDS.getInstance().getAgent().getTTSEngine().shutup("");
			} catch (DDSNotInitCompleteException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info(TAG,"shutupAll");
	}
	
	@Override
	public boolean shouldIntercept(Context context, RouterRequest<Parcelable> request) {
		return false;
	}
}
