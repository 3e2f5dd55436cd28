/*
 * Keeps the local person and tag store in step with the server through a singleton driven by a
 * java.util.Timer. Realm changes, account events and the force-sync setters all lead into
 * schedule(), which starts an UploadTimerTask. Each run of that task picks one main piece of work:
 * a tag fetch, a tag create, delete or update, an image upload, or a person download, upload,
 * delete or update. Every request is a Volley GsonRequest whose listener extends BaseListener, so
 * every response or error lowers the shared sync counter that the sender raised, and schedule()
 * only restarts the timer when that counter is zero or stale. Person downloads advance a static
 * syncId cursor that the next page request sends, and listeners write their results back through
 * PersonManager, RawContactGroup, Story and Schedule.
 */
package io.android.textory.model.person;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


import io.android.textory.Application;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.activity.main.MainPeopleFragment;
import io.android.textory.app.activity.main.MainStoryFragment;
import io.android.textory.app.activity.main.MyInfoCommand;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.FileModel;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserMessageTransLimit;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactGroupWrap;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util.TcLogger;
import io.android.textory.util2.BitmapUtils;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Registered as a change listener on the person and story Realms and as an account listener, so
 * store writes and login or logout events reach schedule(), stop() and reset(). The single
 * instance is obtained through getInstance().
 */
public class PersonSyncManager implements RealmChangeListener, TextoryAccountManager.OnAccountListener{
	
	public static final String TAG = "PersonSyncManager";
	private static PersonSyncManager sInstance;	
	
	/**
	 * Counts outstanding work. It goes up by one per request sent and once per timer start in
	 * schedule(). It goes down by one in every BaseListener callback and at the end of each timer
	 * run, and it is floored at zero. Every read and write goes through mSyncCounterObject.
	 */
	private int mSyncCounter = 0;
	private final Object mSyncCounterObject = new Object();	
	/**
	 * Time of the last increase. schedule() treats a nonzero counter as stale once more than 20 s
	 * have passed since this time.
	 */
	private long mLastSyncCounterIncreaseTime;

	/**
	 * The only timer. schedule() replaces it, and stop() cancels it and sets it to null.
	 */
	private Timer mTimer;

	/**
	 * When true, the next timer run fetches people even if the last fetch was under 10 minutes
	 * ago. PersonDownloadListener sets it to whether the last page held at least 100 entries.
	 */
	public boolean mPersonSyncON = true;
	/**
	 * When true, the next timer run does nothing but fetch tags. TagListener clears it after a
	 * fetch that passes the status check.
	 */
	private boolean mTagForceSync = true;

	/**
	 * Both times start at new Date(0) in the constructor and in reset(), so the first run always
	 * finds them older than any window.
	 */
	private Date mLastPersonSyncTime;
	private Date mLastTagSyncTime;

	/**
	 * 1000 * 3600 * 12 = 43,200,000 ms. It is used both as the timer period and as the age after
	 * which the tag data counts as stale.
	 */
	private static final long WINDOW = 1000 * 3600 * 12; // 12시간마다 연락처 & 태그 정보 가져오기

	/**
	 * Static cursor from the last accepted downloaded person. sLastPersonSyncId is sent as the
	 * syncId query parameter of the next people GET, and only truncate() clears it.
	 */
	private static String sLastPersonId = null;
	private static Date sLastPersonUpdatedAt = null;
	private static String sLastPersonSyncId = null;

	/**
	 * UI command callbacks keyed by their label. addNotifier keeps at most one per non-null label.
	 */
	private static List<MyInfoCommand> notifierList = new ArrayList<>();

	/**
	 * Gate for people POSTs. uploadPeopleList closes it before sending a batch, and the upload
	 * callback reopens it.
	 */
	private static boolean completeUploadingPeople = true;
	/**
	 * Time the gate was last closed or forced open; uploadPeopleList measures the 60 s recovery
	 * gap from it.
	 */
	private static Date lastUpdatedCompleteUploadingPeople = null;
	/**
	 * True from the moment updatePerson sends a PUT until PersonUpdateListener answers on any
	 * path; the timer skips person updates while it is set.
	 */
	public static boolean SET_UPDATE_PERSON =false;
	public static boolean SET_ADD_PERSON =false;


	/**
	 * Main-thread handler that sendNotifier uses when it is called from the timer or a network
	 * thread.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Handles the GET of a single person whose id sits in Person's get-person map. On success the
	 * map entry is removed, so the id is asked for only once. The callback runs on every response
	 * and error.
	 */
	public static class OnePersonDownloadListener extends BaseListener<BaseNetworkModel<Person>> {

		String reqPersonId;
		ResultCallback callback;
		public OnePersonDownloadListener(final String personId, ResultCallback callback) {
			reqPersonId = personId;
			this.callback = callback;
		}

		@Override
		public void onErrorResponse(final VolleyError error) {
			super.onErrorResponse(error);
			try {
				// A connection failure can leave networkResponse null; the exception is caught
				// below, the callback still runs, and the map entry stays for a later run to pick
				// up again. A 500 removes the entry under both the mapped id and the requested id.
				if (error.networkResponse.statusCode==500) {
					String validPersonId = Person.getGetPersonMap(reqPersonId);
					if (validPersonId!=null) {
						Person.deleteGetPersonMap(validPersonId);
					}
					Person.deleteGetPersonMap(reqPersonId);
				}
				log(Log.DEBUG, error.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (callback!=null) {
				callback.call();
			}
		}

		@Override
		public void onResponse(final BaseNetworkModel<Person> model) {
			super.onResponse(model);
			if (BaseNetworkModel.checkStatus(Application.getAppContext(), model)) {

				Person serverPerson = model.getData();
				if (serverPerson != null) {
					// A person already stored under the same personId is kept as it is, and the
					// server copy is only logged.
					if (Person.fetchByPersonId(serverPerson.getPersonId())!=null) {
						String msg = "로컬에도 이미 동일한 연락처가 있음. 무시한다.";
						if (serverPerson.getDeletedAt()!=null) {
							msg = "이미 삭제된 연락처를 다운로드 받았음."+serverPerson.toString();
						}
						log(Log.DEBUG, msg);
					} else {
						log(Log.DEBUG, "앱에 없는 연락처, 서버에만 있는 연락처, 서버에서 누락시킨 연락처, 앱에 저장해야 한다.");
						// A fresh syncedAt and cleared created/updated flags mark the downloaded
						// person as matching the server before it is saved.
						serverPerson.setSyncedAt(new Date());
						serverPerson.setCreated(false);
						serverPerson.setUpdated(false);

						// 이름/전화번호/이메일이 없으면 추가하지 않는다.
						String contactPhoneNumber = serverPerson.getContactPhoneNumber();
						String displayName = serverPerson.getDisplayName();
						String contactEmail = serverPerson.getContactEmail();

						// Spaces are stripped only for the emptiness test, and the saved person
						// keeps its original fields. For example, a displayName of "  " becomes ""
						// and counts as empty, so with no phone number or email the person is not
						// added.
						if (contactPhoneNumber != null)
							contactPhoneNumber = contactPhoneNumber.replace(" ", "").trim();
						if (displayName != null)
							displayName = displayName.replace(" ", "").trim();
						if (contactEmail != null)
							contactEmail = contactEmail.replace(" ", "").trim();
						if ((contactPhoneNumber != null && !contactPhoneNumber.equals(""))
								|| (displayName != null && !displayName.equals(""))
								|| (contactEmail != null && !contactEmail.equals(""))) {
							log(Log.DEBUG, "로컬에 서버에서 받은 연락처를 추가(setPerson 호출)한다." + serverPerson.toString());
							PersonManager.getInstance().setPerson(serverPerson, false);
						} else {
							log(Log.DEBUG, "이름/전화번호/이메일 없으면 추가하지 않는다.");
						}
					}
				}

				// 스토리에 포함된 personId가 앱에 없는 경우, 서버에 요청하면 무조건 내려줘야 하지만
				// 어떤 이유로 서버에서 계속 내려주지 못하면 무한 루프에 빠질 수 있음. 그래서 한번만 요청하고 로컬에서는 삭제처리함.
				log(Log.DEBUG, "스토리에 포함된 personId가 앱에 없는 경우, 서버에 요청하면 무조건 내려줘야 하지만 어떤 이유로 서버에서 계속 내려주지 못하면 무한 루프에 빠질 수 있음. 그래서 한번만 요청하고 로컬에서는 삭제처리함.");
				// The map is cleaned under the server personId when a person came back, and under
				// the requested id when the data was null.
				String validPersonId = Person.getGetPersonMap(serverPerson != null ? serverPerson.getPersonId() : reqPersonId);
				if (validPersonId!=null) {
					Person.deleteGetPersonMap(validPersonId);
				}
			}
			if (callback!=null) {
				callback.call();
			}
		}

	}

	/**
	 * Marks a local tag as synced once its DELETE is accepted, using the time this listener was
	 * created.
	 */
	private static class DeleteTagListener extends BaseListener<BaseNetworkModel<String>> {
		private RawContactGroup mTag;
		private Date mSyncedAt;

		public DeleteTagListener(RawContactGroup tag) {
			mTag = tag;
			mSyncedAt = new Date();
		}

		@Override
		public void onErrorResponse(final VolleyError error) {
			super.onErrorResponse(error);
			try {
				// The error body is decoded with the charset from the response headers, falling
				// back to utf-8. A code of 404 means the server no longer has the tag, so it is
				// stamped as synced just like a success. Other codes leave the tag unsynced for a
				// later run, and any parse failure is swallowed.
				String json = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
				Gson gson2 = new Gson();
				BaseNetworkModel baseNetworkModel = gson2.fromJson(json, new TypeToken<BaseNetworkModel>() {}.getType());
				int code = baseNetworkModel.getCode();
				if (code==404) {
					Log.e(TAG, "404을 수신했음. 웹에서 이미 삭제처리한 것임.");
					mTag.setSyncedAt(mSyncedAt);
					RawContactGroup.updateTag(mTag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResponse(final BaseNetworkModel<String> model) {
			super.onResponse(model);
			if (BaseNetworkModel.checkStatus(Application.getAppContext(), model, false)) {
				mTag.setSyncedAt(mSyncedAt);
				RawContactGroup.updateTag(mTag);
			}
		}
	}

	/**
	 * Stamps every tag of a PUT batch with one syncedAt and saves them together. There is no error
	 * override, so on failure only BaseListener runs and nothing is stamped.
	 */
	private static class UpdateTagListener extends BaseListener<BaseNetworkModel<RawContactGroupWrap>> {
		private ArrayList<RawContactGroup> mTagList;
		private Date mSyncedAt;

		public UpdateTagListener(ArrayList<RawContactGroup> tagList) {
			mTagList = tagList;
			mSyncedAt = new Date();
		}

		@Override
		public void onResponse(final BaseNetworkModel<RawContactGroupWrap> model) {
			super.onResponse(model);
			if (BaseNetworkModel.checkStatus(Application.getAppContext(), model, false)) {
				for (RawContactGroup tag : mTagList) {
					tag.setSyncedAt(mSyncedAt);
				}
				RawContactGroup.updateTagList(mTagList);
			}
		}
	}

	/**
	 * Reconciles the server answer to a person PUT with the request list and always clears
	 * SET_UPDATE_PERSON and runs the callback.
	 */
	public static class PersonUpdateListener extends BaseListener<BaseNetworkModel<Person[]>> {

		private Date mSyncedAt;
		private ArrayList<Person> mPersonList;
		private ResultCallback mCallback;

	    public PersonUpdateListener(ArrayList<Person> personList, ResultCallback callback) {
	        this.mPersonList = personList;
	        mSyncedAt = new Date();
			mCallback = callback;
	    }

		@Override
		public void onErrorResponse(final VolleyError error) {
			super.onErrorResponse(error);

			SET_UPDATE_PERSON =false;
			if (mCallback!=null) {
				mCallback.call();
			}
		}

	    @Override
	    public void onResponse(final BaseNetworkModel<Person[]> model) {
			super.onResponse(model);
					// On a 404 or 500 body, only the requested people that lack a personId are
					// removed locally, together with their story links and birthday and
					// anniversary schedules. People that have an id are left untouched.
					if((model!=null&&model.getCode()==404)||(model.getCode()==500)){
					log(Log.DEBUG, "PersonUpdateListener onResponse : "+model.getCode()+"/"+model.getMessage());
					ArrayList<Person> resultList = new ArrayList<>();
					for (int i = 0; i < mPersonList.size(); i++) {
						Person requestPerson = mPersonList.get(i);
						if (requestPerson!=null&&requestPerson.getPersonId()==null
								|| requestPerson!=null&&requestPerson.getPersonId()!=null&&requestPerson.getPersonId().equals("")) {
							log(Log.DEBUG, "requestPerson's personId is NULL");
							resultList.add(requestPerson);
						}
					}

					if (resultList.size()>0) {
						log(Log.DEBUG, "PersonUpdateListener:onResponse:personDeleted CALL:deletePersonList CALL");
						Story.personDeleted(resultList);
						PersonManager.getInstance().deletePersonList(resultList);
						for (Person person:resultList) {
							Schedule.deleteBirthDaySchedule(person);
							Schedule.deleteAnniversarySchedule(person);
						}
					}
			} else {
				ArrayList<Person> resultList = new ArrayList<>();
	        	Person[] personArray = model.getData();
	        	if (personArray == null) {
	        		personArray = new Person[0];
	        	}
	        	// Each returned person goes down the request list in order and pairs with the
	        	// first request that shares its clientId, or failing that its personId. It takes
	        	// that request's primary key so that saving it overwrites the same local row.
	        	for (Person resultPerson:personArray) {
	        		for (Person requestPerson:mPersonList) {
						if (TextUtils.equals(resultPerson.getClientId(), requestPerson.getClientId())) {
							resultPerson.setPrimaryKey(requestPerson.getPrimaryKey());
							// syncedAt ends as the latest of the send time, updatedAt and
							// createdAt. For example, a send time of 10:00, updatedAt of 10:05 and
							// createdAt of 09:00 give a syncedAt of 10:05.
							resultPerson.setSyncedAt(mSyncedAt);
							if (resultPerson.getUpdatedAt()!=null&&resultPerson.getUpdatedAt().compareTo(resultPerson.getSyncedAt())>0) {
								resultPerson.setSyncedAt(resultPerson.getUpdatedAt());
							}
							if (resultPerson.getCreatedAt()!=null&&resultPerson.getCreatedAt().compareTo(resultPerson.getSyncedAt())>0) {
								resultPerson.setSyncedAt(resultPerson.getCreatedAt());
							}
							// The two story read flags are copied from the local request so that
							// saving the server copy keeps the local read state.
							resultPerson.realmSet$mStoryCallRead(requestPerson.realmGet$mStoryCallRead());
							resultPerson.realmSet$mStoryMessageRead(requestPerson.realmGet$mStoryMessageRead());
							log(Log.DEBUG, "requestPerson:"+requestPerson.getDisplayName()
									+"/"+requestPerson.realmGet$mStoryCallRead()
									+"/"+requestPerson.realmGet$mStoryMessageRead());
							log(Log.DEBUG, "resultPerson:"+resultPerson.getDisplayName()
									+"/"+resultPerson.realmGet$mStoryCallRead()
									+"/"+resultPerson.realmGet$mStoryMessageRead());
							resultList.add(resultPerson);
							break;
	        			} else if (TextUtils.equals(resultPerson.getPersonId(), requestPerson.getPersonId())) {
							resultPerson.setPrimaryKey(requestPerson.getPrimaryKey());
							resultPerson.setSyncedAt(mSyncedAt);
							if (resultPerson.getUpdatedAt()!=null&&resultPerson.getUpdatedAt().compareTo(resultPerson.getSyncedAt())>0) {
								resultPerson.setSyncedAt(resultPerson.getUpdatedAt());
							}
							if (resultPerson.getCreatedAt()!=null&&resultPerson.getCreatedAt().compareTo(resultPerson.getSyncedAt())>0) {
								resultPerson.setSyncedAt(resultPerson.getCreatedAt());
							}
							resultPerson.realmSet$mStoryCallRead(requestPerson.realmGet$mStoryCallRead());
							resultPerson.realmSet$mStoryMessageRead(requestPerson.realmGet$mStoryMessageRead());
							log(Log.DEBUG, "requestPerson:"+requestPerson.getDisplayName()
									+"/"+requestPerson.realmGet$mStoryCallRead()
									+"/"+requestPerson.realmGet$mStoryMessageRead());
							log(Log.DEBUG, "resultPerson:"+resultPerson.getDisplayName()
									+"/"+resultPerson.realmGet$mStoryCallRead()
									+"/"+resultPerson.realmGet$mStoryMessageRead());
							resultList.add(resultPerson);
							break;
				   } }
	        	}
				
	        	// Only paired results are saved; returned people that matched no request are
	        	// dropped.
	        	if (resultList.size()>0) {
		        	PersonManager.getInstance().setPersonList(resultList);
				}

			}

	        SET_UPDATE_PERSON =false;
	        if (mCallback!=null) {
				mCallback.call();
			}
	    }
	}
	
	/**
	 * Reconciles the server answer to a people POST. Matched requests get their server personId
	 * and are saved, while unmatched or duplicate ones are deleted locally. SET_ADD_PERSON is
	 * cleared on every path.
	 */
	public static class PersonUploadListener extends BaseListener<BaseNetworkModel<Person[]>> {
		private Date mSyncedAt;
	    private ArrayList<Person> mPersonList;
	    private ResultCallback mCb;

	    public PersonUploadListener(ArrayList<Person> personList, ResultCallback cb) {
	        this.mPersonList = personList;
	        mSyncedAt = new Date();
	        this.mCb = cb;
	    }

	    @Override
	    public void onErrorResponse(final VolleyError error) {
	        super.onErrorResponse(error);
	        // On a transport error nothing local changes. mCb is the callback from
	        // uploadPeopleList, which reopens the upload gate.
	        BaseNetworkModel.parseError(Application.getAppContext(), error, false);

			SET_ADD_PERSON =false;
			log(Log.DEBUG, "연락처 업로드(PEOPLE POST) 실패:");
			log(Log.DEBUG, "TODO : 서버에 연락처 업로드가 실패했어도 단말 로컬에만 연락처를 추가하고 다음턴에 동기화 로직을 타게끔 해야함");

			if (mCb!=null) {
				log(Log.DEBUG, "[연락처업로드]에러:(PEOPLE POST) 실패:");
				mCb.call();
			}
	    }

	    @Override
	    public void onResponse(final BaseNetworkModel<Person[]> model) {
			super.onResponse(model);
			// This uses the same 404/500 cleanup as PersonUpdateListener: requested people without
			// a personId are removed locally, and then the callback runs.
			if((model!=null&&model.getCode()==404)|| (model.getCode()==500)){
	        	log(Log.DEBUG, "PersonUploadListener onResponse : "+model.getCode()+"/"+model.getMessage());
				ArrayList<Person> resultList = new ArrayList<>();
				for (int i = 0; i < mPersonList.size(); i++) {
					Person requestPerson = mPersonList.get(i);
					if (requestPerson!=null&&requestPerson.getPersonId()==null
							|| requestPerson!=null&&requestPerson.getPersonId()!=null&&requestPerson.getPersonId().equals("")) {
						log(Log.DEBUG, "requestPerson's personId is NULL");
						resultList.add(requestPerson);
	        		}
	        	}

				if (resultList.size()>0) {
					log(Log.DEBUG, "PersonUploadListener:onResponse:personDeleted CALL:deletePersonList CALL");
					Story.personDeleted(resultList);
					PersonManager.getInstance().deletePersonList(resultList);
					for (Person person:resultList) {
						Schedule.deleteBirthDaySchedule(person);
						Schedule.deleteAnniversarySchedule(person);
					}
				}

				SET_ADD_PERSON =false;
				if (mCb!=null) {
					log(Log.DEBUG,"[연락처업로드]에러:");
					mCb.call();
				}
	        	
	        } else if(model!=null&&model.getCode()==409){
				log(Log.DEBUG, "PersonUploadListener onResponse : "+model.getCode()+"/"+model.getMessage());

				SET_ADD_PERSON=false;
				if (mCb!=null) {
					mCb.call();
					log(Log.DEBUG,"[연락처업로드]에러:");
				}

	        }else if (model.getData() != null) {
				log(Log.DEBUG, "연락처 등록:서버에서 넘겨준 personID로 연락처 업데이트 시작(PersonUploadListener.onResponse)");
	        	ArrayList<Person> resultList = new ArrayList<>();
				ArrayList<Person> updatedList = new ArrayList<>();
				ArrayList<Person> deletedList = new ArrayList<>();

	        	Person[] personArray = model.getData();
				Collections.addAll(resultList, personArray);

				// For each requested person, the returned entries are scanned in order until one
				// shares its clientId. A personId match is not used on this path.
				for (int i = 0; i < mPersonList.size(); i++) {
					Person requestPerson = mPersonList.get(i);
					boolean isExist = false;
					for (int k = 0; k < resultList.size(); k++) {
						Person person = resultList.get(k);
						if (requestPerson != null && person != null) {
							String name = person.getDisplayName();
							String number = person.getContactPhoneNumber();
							if (number != null) {
								number = number.replace("-", "");
							}
							String email = person.getContactEmail();
							// Meeting a returned entry with no name, number or email ends the scan
							// for this request. A request whose match lies after such an entry
							// stays unmatched and lands in deletedList.
							if ((
									(name == null || name.equals(""))
											&& (number == null || number.equals(""))
											&& (email == null || email.equals(""))))
							{
								log(Log.DEBUG, "이름/전화번호/이메일 항목 모두 없음. 추가하지 않는다.");
								break;
							}
						}

						if (person != null && requestPerson != null) {
							if (person.getClientId() != null
									&& requestPerson.getClientId() != null
									&& TextUtils.equals(person.getClientId(), requestPerson.getClientId())) {

								// Each error code (duplicatedClientId, duplicatedNumber, notFound,
								// matched ignoring case) marks the request as a duplicate only
								// when the local store has more than one person with that
								// clientId, or that phone number for duplicatedNumber. A count of
								// one or zero resets the mark and moves to the next code, so the
								// last code that applies decides. For example, notFound with a
								// local clientId count of 2 marks it as a duplicate.
								if (person.realmGet$mErrorCount()>0 && person.realmGet$mErrorList()!=null&&person.realmGet$mErrorList().size()>0) {
									boolean isDuplicated = false;
									for (PersonErrorInfo info:(RealmList<PersonErrorInfo>) person.realmGet$mErrorList()) {
										if (info.getCode()!=null
												&&(info.getCode().equals("duplicatedClientId")
												||info.getCode().toLowerCase().equals("duplicatedclientid"))) {
											log(Log.DEBUG, "[연락처업로드][중복]clientID 중복:"+info.getParameter());

											long localCount = Person.countByClientId(person.getClientId());
											if (localCount<=1) {
												log(Log.DEBUG, "[연락처업로드][중복]로컬에 한개 있음. 삭제하지 않고 서버에서 받은 값으로 업데이트 처리필요.");
												isDuplicated = false;
												continue;
											}

											isDuplicated = true;
										}
										if (info.getCode()!=null
												&&(info.getCode().equals("duplicatedNumber")
												||info.getCode().toLowerCase().equals("duplicatednumber"))) {
											log(Log.DEBUG, "number 중복:"+info.getParameter());
											long localCount = Person.countPersonByPhoneNumber(person.getContactPhoneNumber());
											if (localCount<=1) {
												log(Log.DEBUG, "[연락처업로드][중복]로컬에 한개 있음. 삭제하지 않고 서버에서 받은 값으로 업데이트 처리필요.");
												isDuplicated = false;
												continue;
											}

											isDuplicated = true;
										}

										if (info.getCode()!=null
												&&(info.getCode().equals("notFound")
												||info.getCode().toLowerCase().equals("notfound"))) {
											log(Log.DEBUG, "notfound :"+info.getParameter());
											long localCount = Person.countByClientId(person.getClientId());
											if (localCount<=1) {
												log(Log.DEBUG, "[연락처업로드][NOTFOUND]로컬에 한개 있음. 삭제하지 않고 서버에서 받은 값으로 업데이트 처리필요.");
												isDuplicated = false;
												continue;
											}

											isDuplicated = true;
										}

									}

									// Breaking here leaves isExist false, so this request is
									// deleted locally below.
									if (isDuplicated) {
										// 중복된 연락처는 로컬에서 삭제처리한다.
										log(Log.DEBUG, "[연락처업로드][중복]"+"연락처 업로드 후 받은 서버 정보에 기 등록된 연락처와 중복되었다는 메세지 수신됨. 로컬디비에서 해당 연락처 삭제처리함:"+person.toString());
										break;
									}
								}

								// Story reading state is merged from the server copy into the
								// local request person, and then the person is stamped with the
								// send time.
								requestPerson.mergeStoryReading(person);
								requestPerson.setSyncedAt(mSyncedAt);
								// Timestamps later than syncedAt are pulled back to it, whereas
								// PersonUpdateListener moves syncedAt forward instead. For
								// example, updatedAt 10:05 with syncedAt 10:00 becomes 10:00.
								if (requestPerson.getUpdatedAt() != null && requestPerson.getUpdatedAt().compareTo(requestPerson.getSyncedAt()) > 0) {
									requestPerson.setUpdatedAt(requestPerson.getSyncedAt());
								}
								if (requestPerson.getCreatedAt() != null && requestPerson.getCreatedAt().compareTo(requestPerson.getSyncedAt()) > 0) {
									requestPerson.setCreatedAt(requestPerson.getSyncedAt());
								}
								// The server-issued personId is adopted here, and updatePerson and
								// deletePerson later build their URLs from it.
								requestPerson.setPersonId(person.getPersonId());
								updatedList.add(requestPerson);
								isExist = true;
								break;
							}
						} else {
							log(Log.DEBUG, "서버에 올린 Person이 정상적으로 서버에 추가되지 않은 것 같다.");
							if (requestPerson != null) {
								log(Log.DEBUG, "requestPerson:" + requestPerson.toString());
							}
						}
	        		}
					// 서버 응답에서 일치하는 연락처를 찾지 못한 요청 연락처는 삭제 대상이다.
					if (!isExist) {
						deletedList.add(requestPerson);
					}
				}

	        	// StoryManager is told about the updated people before they are saved.
	        	if (updatedList.size()>0) {
	        		StoryManager.getInstance().onPersonUpdate(updatedList);
		        	// When at least one person was matched, the upload callback is passed on
		        	// here.
		        	PersonManager.getInstance().setPersonList(updatedList, mCb, false);
					log(Log.DEBUG, "[연락처업로드]서버에 올린 연락처 개수 : " + updatedList.size());
	        	}

				// Each unmatched request is removed from stories, the person store and the
				// birthday and anniversary schedules.
				if (deletedList.size()>0) {
					log(Log.DEBUG, "onResponse:personDeleted CALL:deletePersonList CALL");
					Story.personDeleted(deletedList);
					PersonManager.getInstance().deletePersonList(deletedList);
					for(Person deletedPerson:deletedList) {
						Schedule.deleteBirthDaySchedule(deletedPerson);
						Schedule.deleteAnniversarySchedule(deletedPerson);
					}
					log(Log.DEBUG, "[연락처업로드]서버에서 받은 삭제처리할 연락처 개수 : " + deletedList.size());
				}

	        	SET_ADD_PERSON =false;
				// mCb was handed to setPersonList when anything matched, so it is called here
				// directly only when nothing matched.
				if (updatedList.size()==0 && mCb!=null) {
					mCb.call();
				}
				log(Log.DEBUG, "연락처 등록: 끝(PersonUploadListener.onResponse)");
	        } else {
				SET_ADD_PERSON =false;
				if (mCb!=null) {
					mCb.call();
				}
	        }
	    }
	}

	/**
	 * Applies the answer to a people DELETE and reports the outcome through the callback's result
	 * string.
	 */
	public static class PersonDeleteListener extends BaseListener<BaseNetworkModel<Person[]>> {
		private Date mSyncedAt;
	    private ArrayList<Person> mPersonList;
		private ResultCallback mCallback;

		public PersonDeleteListener(ArrayList<Person> personList, ResultCallback callback) {
	        this.mPersonList = personList;
	        mSyncedAt = new Date();
			mCallback = callback;
	    }

	    @Override
	    public void onErrorResponse(final VolleyError error) {
	        super.onErrorResponse(error);
			if (mCallback!=null) {
				mCallback.call();
			}
	    }

	    @Override
	    public void onResponse(final BaseNetworkModel<Person[]> model) {
			super.onResponse(model);
		        	// On a 404 or 500, the callback runs only when at least one requested person
		        	// lacked a personId. Those people are then removed locally and the result is
		        	// set to "deletePersonList".
		        	if ((model!=null&&model.getCode() == 404)||(model.getCode() == 500)) {
		        	log(Log.DEBUG, "PersonDeleteListener onResponse : "+model.getCode()+"/"+model.getMessage());
					ArrayList<Person> resultList = new ArrayList<>();
					for (int i = 0; i < mPersonList.size(); i++) {
						Person requestPerson = mPersonList.get(i);
						if (requestPerson!=null&&requestPerson.getPersonId()==null
								|| requestPerson!=null&&requestPerson.getPersonId()!=null&&requestPerson.getPersonId().equals("")) {
							log(Log.DEBUG, "requestPerson's personId is NULL");
							resultList.add(requestPerson);
		        		}
		        	}
					if (resultList.size()>0) {
						log(Log.DEBUG, "PersonDeleteListener:onResponse:personDeleted CALL:deletePersonList CALL");
						Story.personDeleted(resultList);
						PersonManager.getInstance().deletePersonList(resultList);
						for (Person person:resultList) {
							Schedule.deleteBirthDaySchedule(person);
							Schedule.deleteAnniversarySchedule(person);
						}

						if (mCallback!=null) {
							mCallback.setResult("deletePersonList");
							mCallback.call();
						}
					}
	        } else {

				// When the status check passes, the whole request list counts as deleted. When it
				// fails, the list is empty and only the callback runs.
				ArrayList<Person> resultList = BaseNetworkModel.checkStatus(Application.getAppContext(), model, false) ? new ArrayList<Person>(mPersonList) : new ArrayList<Person>();
				if (resultList.size()>0) {
					for (Person person : resultList) {
						person.setSyncedAt(mSyncedAt);
						// deletedAt is set to now and the deleted flag is cleared, and then the
						// rows are saved back through setPersonList rather than removed.
						person.setDeletedAt(new Date());
						person.setDeleted(false);
					}
					PersonManager.getInstance().setPersonList(resultList);

					for (Person person : resultList) {
						Schedule.deleteBirthDaySchedule(person);
						Schedule.deleteAnniversarySchedule(person);
					}
					if (mCallback != null) {
						mCallback.setResult("personList_deleted_ok");
					}
				}

				log(Log.DEBUG, "일단 연락처 삭제 후 서버로부터 response받고나서 피플 GET을 하도록 한다. 할필요가 있는지 추가 고민해야함...");
				if (mCallback!=null) {
					mCallback.call();
				}
	        }
	    }
	}

	/**
	 * Pairs tags returned by a POST with local tags of the same title and copies the server
	 * groupId onto them.
	 */
	private static class CreateTagListener extends BaseListener<BaseNetworkModel<RawContactGroup[]>> {

		private Date mSyncedAt;

		public CreateTagListener() {
			mSyncedAt = new Date();
		}

		@Override
		public void onResponse(final BaseNetworkModel<RawContactGroup[]> model) {
			super.onResponse(model);
			if (BaseNetworkModel.checkStatus(Application.getAppContext(), model, false)) {

				ArrayList<RawContactGroup> resultList = new ArrayList<>();

				if (model.getData()!=null&&model.getData().length>0) {
					for (RawContactGroup rawContactGroup : model.getData()) {
						// The local tag is looked up by title through fetchByTagNameWithCreated; a
						// returned tag with no local match is skipped.
						RawContactGroup tag = RawContactGroup.fetchByTagNameWithCreated(rawContactGroup.getGroupTitle());
						if (tag!=null) {
							tag.setSyncedAt(mSyncedAt);
							tag.setGroupId(rawContactGroup.getGroupId());
							tag.setDeletedAt(null);
							tag.setDeleted(false);
							resultList.add(tag);
						}
					}

					if (resultList.size()>0) {
						RawContactGroup.updateTagList(resultList);
						// One timestamp is added per response that matched at least one tag.
						// uploadTag reads this list to stop runaway POST loops.
						Application.tagCreatedTimes.add(new Date());
					}
				}
			}
		}
	}

	/**
	 * Merges a tag download into the local store using updatedAt comparisons. On a passed status
	 * check it always clears the tag force flag.
	 */
	private static class TagListener extends BaseListener<BaseNetworkModel<RawContactGroup[]>> {
		private Date mSyncedAt;

		public TagListener() {
			mSyncedAt = new Date();
		}

		@Override
		public void onResponse(final BaseNetworkModel<RawContactGroup[]> model) {
			super.onResponse(model);
			if (BaseNetworkModel.checkStatus(Application.getAppContext(), model)) {

				if (model!=null&&model.getData()!=null&&model.getData().length>0) {
					ArrayList<RawContactGroup> resultList = new ArrayList<>();

					for (RawContactGroup rawContactGroup : model.getData()) {
						// Server tags are paired with local ones by server groupId first.
						RawContactGroup tag = RawContactGroup.fetchByTagId(rawContactGroup.getGroupId());
						if (tag != null) {

							// When the titles match, only the deletion state is reconciled.
							// Otherwise the server title is taken at once with no timestamp check.
							if (rawContactGroup.getGroupTitle()!=null && rawContactGroup.getGroupTitle().equals(tag.getGroupTitle())) {
								// A server deletion is taken only when the server updatedAt is
								// strictly newer than the local one, or the local tag has none.
								// For example, server 10:05 against local 10:00 deletes it, while
								// against local 10:10 it is bypassed.
								if (rawContactGroup.getDeletedAt()!=null
										&&tag.getDeletedAt()==null) {

									if (rawContactGroup.getUpdatedAt()!=null
											&&tag.getUpdatedAt()!=null
											&&rawContactGroup.getUpdatedAt().compareTo(tag.getUpdatedAt())>0) {
										tag.setUpdatedAt(rawContactGroup.getUpdatedAt());
										tag.setDeletedAt(rawContactGroup.getDeletedAt());
										tag.setDeleted(true);
										tag.setSyncedAt(rawContactGroup.getSyncedAt()==null?new Date():rawContactGroup.getSyncedAt());
									} else if (rawContactGroup.getUpdatedAt()!=null
											&&tag.getUpdatedAt()==null) {
										tag.setUpdatedAt(rawContactGroup.getUpdatedAt());
										tag.setDeletedAt(rawContactGroup.getDeletedAt());
										tag.setDeleted(true);
										tag.setSyncedAt(rawContactGroup.getSyncedAt()==null?new Date():rawContactGroup.getSyncedAt());
									} else {
										log(Log.DEBUG, "[TAG BYPASS][1]"+"realmSchedule:"+tag.toString()+"->"+rawContactGroup.toString());
									}

								} else if (rawContactGroup.getDeletedAt()==null
										&&tag.getDeletedAt()!=null) {
									// 서버쪽에서 삭제상태가 아닌 경우임. 로컬도 삭제처리했었지만 서버에서는 업데이트 했을 경우임.
									log(Log.DEBUG, "삭제되었던 태그를 복구한 경우에 대한 시나리오를 추가해야 한다.");
									// A local deletion is undone only when the server copy is
									// strictly newer. The tag then also takes the server
									// createdAt, and its created flag is cleared.
									if (rawContactGroup.getUpdatedAt()!=null
											&&tag.getUpdatedAt()!=null
											&&rawContactGroup.getUpdatedAt().compareTo(tag.getUpdatedAt())>0) {

										tag.setUpdatedAt(rawContactGroup.getUpdatedAt());
										tag.setDeletedAt(null);
										tag.setDeleted(false);
										tag.setSyncedAt(rawContactGroup.getSyncedAt()==null?new Date():rawContactGroup.getSyncedAt());
										tag.setCreatedAt(rawContactGroup.getCreatedAt());
										tag.setCreated(false);
									} else {
										log(Log.DEBUG, "[TAG BYPASS][2]"+"realmSchedule:"+tag.toString()+"->"+rawContactGroup.toString());

									}
								}

							} else {
								tag.setGroupTitle(rawContactGroup.getGroupTitle());
							}

							// A different priority is taken under the same rule: the server
							// updatedAt must be newer, or the local one must be missing.
							if (rawContactGroup.getPriority()!=tag.getPriority()) {
								if (rawContactGroup.getUpdatedAt()!=null
										&&tag.getUpdatedAt()!=null
										&&rawContactGroup.getUpdatedAt().compareTo(tag.getUpdatedAt())>0) {
									tag.setPriority(rawContactGroup.getPriority());
									tag.setUpdatedAt(rawContactGroup.getUpdatedAt());
									tag.setSyncedAt(rawContactGroup.getSyncedAt()==null?new Date():rawContactGroup.getSyncedAt());
								} else if (rawContactGroup.getUpdatedAt()!=null
										&&tag.getUpdatedAt()==null) {
									tag.setPriority(rawContactGroup.getPriority());
									tag.setUpdatedAt(rawContactGroup.getUpdatedAt());
									tag.setSyncedAt(rawContactGroup.getSyncedAt()==null?new Date():rawContactGroup.getSyncedAt());
								}
							}

							if (rawContactGroup.getUpdatedAt()!=null
									&&tag.getUpdatedAt()==null) {
								tag.setUpdatedAt(rawContactGroup.getUpdatedAt());
							}
							// createdAt is always overwritten from the server before the tag is
							// saved on its own.
							tag.setCreatedAt(rawContactGroup.getCreatedAt());
							RawContactGroup.updateTag(tag);

						} else {
							// A tag with an unknown groupId is matched by title. If the local
							// same-name tag is newer it is skipped. Otherwise the server tag takes
							// its primary key and replaces that row.
							RawContactGroup sameNameTag = RawContactGroup.fetchByTagName(rawContactGroup.getGroupTitle());
							if (sameNameTag != null) {
								if (sameNameTag.getUpdatedAt()!=null
										&&sameNameTag.getUpdatedAt().compareTo(rawContactGroup.getUpdatedAt())>0) {
									continue;
								}
								rawContactGroup.setPrimaryKey(sameNameTag.getPrimaryKey());
							}

							rawContactGroup.setSyncedAt(mSyncedAt);
							// New server tags that are already deleted are not stored.
							if (rawContactGroup.getDeletedAt()==null) {
								resultList.add(rawContactGroup);
							}
						}
					}
					// All new tags are saved in one batch, which may be empty.
					RawContactGroup.updateTagList(resultList);
				}

				// setTagForceSync also calls schedule(), so a finished tag fetch can start another
				// run unless auto sync is paused.
				PersonSyncManager.getInstance().setTagForceSync(false);
			}
		}

	}

	/**
	 * Base for every listener here. Each override calls super first, so the sync counter drops
	 * exactly once per request, whether it succeeds or fails.
	 */
	public abstract static class BaseListener<T> implements Response.Listener<T>, Response.ErrorListener {
		@Override
		public void onErrorResponse(final VolleyError error) {
			PersonSyncManager.getInstance().decreaseSyncCounter();
			// Both the cause message and the error message must be non-null, and one of them must
			// name NoConnectionError or UnknownHostException. Only the first MainPeopleFragment
			// notifier is told, and a missing network is reported ahead of the other two codes.
			if (error != null && error.getCause() != null && error.getCause().getMessage() != null && error.getMessage() != null
					&& (error.getCause().getMessage().contains("NoConnectionError")
					|| error.getMessage().contains("UnknownHostException"))
					&& notifierList != null && notifierList.size() > 0) {
				for (MyInfoCommand cm : notifierList) {
					if (cm.label != null && cm.label.equals(MainPeopleFragment.class.getSimpleName())) {
						if (NetworkUtils.isNoNetwork()) {
							cm.execute("ERROR", "NOT_CONNECTED");
						} else if (error.getCause().getMessage().contains("NoConnectionError")
								|| error.getMessage().contains("NoConnectionError")) {
							cm.execute("ERROR", "NoConnectionError");
						} else if (error.getCause().getMessage().contains("UnknownHostException")
								|| error.getMessage().contains("UnknownHostException")) {
							cm.execute("ERROR", "UnknownHostException");
						}
						break;
					}
				}
			}
			BaseNetworkModel.parseError(Application.getAppContext(), error);
		}

		@Override
		public void onResponse(final T response) {
			PersonSyncManager.getInstance().decreaseSyncCounter();
		}
	}

	/**
	 * Double quotes are stripped from each title in place, and the whole list is PUT as JSON. The
	 * request has a 20 s timeout and one retry.
	 */
	private void updateTag(ArrayList<RawContactGroup> items) {
		increaseSyncCounter();
		log(Log.DEBUG, "updateTag");
		String urlString = Apis.defaultTagsUri().toString();

		for (RawContactGroup tag : items) {
			if (tag!=null&&tag.getGroupTitle()!=null) {
				tag.setGroupTitle(tag.getGroupTitle().replace("\"", ""));
			}
		}

		UpdateTagListener listener = new UpdateTagListener(items);
		
		GsonRequest<BaseNetworkModel<RawContactGroupWrap>> request = new GsonRequest<>(Request.Method.PUT, urlString
			, new TypeToken<BaseNetworkModel<RawContactGroupWrap>>() {}.getType(), Apis.i18nCookieHeaders(), RealmUtils.gson.toJson(items).getBytes(), listener, listener);
		
		int socketTimeout = 20 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
		request.setRetryPolicy(policy);
		
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}

	private void uploadTag(ArrayList<RawContactGroup> items) {

		// 태그가 무한 POST되는 경우, 30개 이상 포스팅이 1분 이내에 발생했으면 로그아웃 시킨다.
		if (Application.tagCreatedTimes!=null) {
			// For example, with 30 recorded creations and the oldest at now minus 45 s, the user
			// is logged out and the login screen relaunched. No request is sent and the counter is
			// not raised.
			if (Application.tagCreatedTimes.size()>=30) {
				long min = System.currentTimeMillis()-60000;
				if (Application.tagCreatedTimes.get(0).getTime()>min) {
					log(Log.ERROR, "TAG 무한 POST되는 상황으로 추측된다. 강제 로그아웃 시킨다. 재로그인후에는 문제가 더이상 발생하지 않는다.");
					TextoryAccountManager.getInstance().logout();
					LoginActivity.relaunch(Application.getAppContext());
					return;
				}
			}
		}

		increaseSyncCounter();
		log(Log.DEBUG, "uploadTag");
		String urlString = Apis.defaultTagsUri().toString();

		String jsonString;

		// With isFlagE, the body is built by hand and carries only tagName; otherwise Gson
		// serializes the whole tag objects. For titles x and y the hand-built body is
		// {"tags":[{"tagName":"x"},{"tagName":"y"}]}.
		if (PreferenceHelper.isFlagE()) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			for (RawContactGroup group : items) {

				if (group.getGroupTitle() != null) {
					// Backslashes are doubled and double quotes escaped so the title survives as a
					// JSON string literal. This changes the tag object's title in place.
					group.setGroupTitle(group.getGroupTitle().replace("\\", "\\\\").replace("\"", "\\\""));
					sb.append("{");
					sb.append("\"tagName\":");
					sb.append("\"");
					sb.append(group.getGroupTitle());
					sb.append("\"");
					sb.append("}");
				}
				count++;
				// A comma follows every item except the last, because count is compared with the
				// list size after each item.
				if (count != items.size()) {
					sb.append(",");
				}
			}
			log(Log.DEBUG, "tagNames:" + sb);
			jsonString = "{\"tags\":[" + sb + "]}";
		} else {
			jsonString = "{\"tags\":" + RealmUtils.gson.toJson(items) + "}";
		}

		CreateTagListener listener = new CreateTagListener();
		GsonRequest<BaseNetworkModel<RawContactGroup[]>> request = new GsonRequest<>(Request.Method.POST, urlString
				, new TypeToken<BaseNetworkModel<RawContactGroup[]>>() {}.getType(), Apis.i18nCookieHeaders(), jsonString.getBytes(), listener, listener, RealmUtils.gson);

		int socketTimeout = 20 * 1000;
		// The tag POST is sent with a 20 s timeout and no retry.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
		request.setRetryPolicy(policy);
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}

	private void fetchTagFromServer() {
		increaseSyncCounter();
		log(Log.DEBUG, "fetchTagFromServer");
		// The time is recorded at send, so the 12 h tag window counts from the request, not from
		// the response.
		mLastTagSyncTime = new Date();

		Date updatedAt = RawContactGroup.getLastUpdatedAt();
		// The after parameter is the newest local tag updatedAt in ISO format with milliseconds,
		// so only newer server changes are requested.
		String urlString = Apis.defaultTagsUri()
				.appendQueryParameter("after", TimeUtil.formatIsoMillis(updatedAt.getTime()))
				.toString();
		TagListener listener = new TagListener();
		GsonRequest<BaseNetworkModel<RawContactGroup[]>> request = new GsonRequest<>(Request.Method.GET, urlString
			, new TypeToken<BaseNetworkModel<RawContactGroup[]>>() {}.getType(), Apis.i18nCookieHeaders(), listener, listener, RealmUtils.gson);
		
		int socketTimeout = 20 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
		request.setRetryPolicy(policy);
		
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}

	/**
	 * Sends one DELETE per tag and raises the counter once for each. Tags that have no server
	 * groupId are finished locally, and their increase is undone at once.
	 */
	private void deleteTag(ArrayList<RawContactGroup> items) {
		if (items!=null) {
			log(Log.DEBUG, "deleteTag count:"+items.size());
		}
		String urlString = Apis.defaultTagsUri().toString();

		for (RawContactGroup tag : items) {
			increaseSyncCounter();

			if (TextUtils.isEmpty(tag.getGroupId())) {
				/*
				서버에 아직 업로드 하지 않은 상태인 경우임. 서버 태그ID가 없다.
				따라서 이 경우는 클라이언트에서만 삭제처리한다.
				 */
				tag.setSyncedAt(tag.getDeletedAt());
				RawContactGroup.updateTag(tag);
				decreaseSyncCounter();
				continue;
			}

			log(Log.DEBUG, "deleteTag: "+tag.getGroupTitle());

			DeleteTagListener listener = new DeleteTagListener(tag);
			GsonRequest<BaseNetworkModel<String>> request = new GsonRequest<>(Request.Method.DELETE, urlString +"/"+tag.getGroupId()
					, new TypeToken<BaseNetworkModel<String>>() {}.getType(), Apis.i18nCookieHeaders(), listener, listener);

			int socketTimeout = 20 * 1000;
			DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
			request.setRetryPolicy(policy);

			RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
		}
	}

	private void fetchPersonFromServerV1_3() {

		// The cursor is loaded from the store only when the in-memory one is null. Otherwise the
		// memory value is kept, the match against the store is only logged, and the request is
		// still sent.
		if (sLastPersonSyncId==null) {
			sLastPersonSyncId = Person.getLastSyncId();
		} else {
			String lastSyncId = Person.getLastSyncId();
			if (lastSyncId!=null && lastSyncId.equals(sLastPersonSyncId)) {
				log(Log.DEBUG, "로컬에 저장되어 있는 마지막 syncId와 캐시에 저장되어 있는 마지막 syncId가 일치한다. 이미 받은 데이타이므로 서버에 조회할 필요 없다.");
			}
		}
		log(Log.DEBUG, "fetchPersonFromServerV1_3 START");

		increaseSyncCounter();
		// The send time feeds the 10-minute gap test in the timer task.
		mLastPersonSyncTime = new Date();

		log(Log.DEBUG, "로컬에 저장되어 있는 마지막 SyncId(sLastPersonSyncId):"+sLastPersonSyncId);

		if (sLastPersonSyncId==null) {
			// A missing cursor is sent as an empty syncId.
			sLastPersonSyncId = "";
		}

		PersonDownloadListener listener = new PersonDownloadListener();
		// At most 500 people are asked for per page, starting after the cursor.
		String urlString = Apis.defaultPeopleUri()
				.appendQueryParameter("pageSize", String.valueOf(500))
				.appendQueryParameter("syncId", sLastPersonSyncId)
				.toString();

		GsonRequest<BaseNetworkModel<Person[]>> request = new GsonRequest<>(Request.Method.GET, urlString,
				new TypeToken<BaseNetworkModel<Person[]>>() {}.getType(), Apis.i18nCookieHeaders(), listener, listener, PersonGson.PERSON_DESERIALIZER);
		int socketTimeout = 20 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
		request.setRetryPolicy(policy);

		// When the tc4_checked preference is set, the request is also written to TcLogger.
		if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
			log(Log.DEBUG, "[TC4]PEOPLE:GET:req:");
			TcLogger.writeLog(false, true, "[TC4]", "PEOPLE:GET:req:");
		}

		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);

		log(Log.DEBUG, "fetchPersonFromServer END");
	}

	private void fetchPersonFromServer() {
		fetchPersonFromServerV1_3();
	}


	/**
	 * Applies one page of downloaded people. It advances the static cursor, saves what the server
	 * wins, and decides whether more pages are needed and whether the story download should start.
	 */
	public static class PersonDownloadListener extends BaseListener<BaseNetworkModel<Person[]>> {
		private Date mSyncedAt;


		public PersonDownloadListener() {
			mSyncedAt = new Date();
		}

		@Override
		public void onErrorResponse(final VolleyError error) {
			super.onErrorResponse(error);
		}

		@Override
		public void onResponse(final BaseNetworkModel<Person[]> model) {
			super.onResponse(model);

			if (BaseNetworkModel.checkStatus(Application.getAppContext(), model)) {
				ArrayList<Person> resultList = new ArrayList<>();
				Person[] array = model.getData();

				for (Person serverPerson : array) {
					log(Log.DEBUG, "PersonSyncManager A serverPerson:"+serverPerson.toString());
					// The local counterpart is found by clientId first and then by personId.
					Person localPerson = Person.fetchByClientId(serverPerson.getClientId());

					if (localPerson == null) {
						localPerson = Person.fetchByPersonId(serverPerson.getPersonId());
						if (localPerson!=null) {
							log(Log.DEBUG, "서버에서 받은 연락처 값이 clientID는 다르나 personID는 동일하다.");
						}
					}

					//timestamp check
					if(localPerson == null || (localPerson.getUpdatedAt() == null || localPerson.getUpdatedAt().compareTo(serverPerson.getUpdatedAt()) <= 0 || localPerson.getSyncId() == null)){ // 로컬에 추가해야 하는 연락처인 경우.

						if(localPerson!=null){
							// Reusing the local primary key makes the save overwrite the existing
							// row.
							serverPerson.setPrimaryKey(localPerson.getPrimaryKey());
							log(Log.DEBUG, "기존 연락처 존재하고, 서버가 최신 정보인 경우 로컬 기존 연락처 정보를 업데이트 해야 한다.");
							serverPerson.setSyncedAt(mSyncedAt);
							serverPerson.setUpdated(false);
							sLastPersonSyncId = serverPerson.getSyncId();
						} else {
							// 삭제되지 않은 연락처만 로컬에 추가할 수 있도록 강제한다. 나머지는 버린다.
							if (serverPerson.getDeletedAt()!=null||serverPerson.isDeleted) {
								log(Log.DEBUG, "이미 삭제된 연락처가 전달된 것이므로 로컬 realm에 추가하지 않고 버린다.");
								sLastPersonId = serverPerson.getPersonId();
								sLastPersonUpdatedAt = serverPerson.getUpdatedAt();
								sLastPersonSyncId = serverPerson.getSyncId();
								continue;
							}
							log(Log.DEBUG, "신규 추가된 연락처임");
							log(Log.DEBUG, "앱에 이미 추가된 연락처와 동일한 연락처를 웹에서 추가해서 내려주는 경우인지를 체크해보자...");
							log(Log.DEBUG, "clientId가 다른데 연락처는 동일하다. 두 연락처를 머지하고 서버에서 내려준 clientId 기준으로 맞추고 기존 다른건 로컬에서만 삭제 처리하면 될듯..");

							serverPerson.setSyncedAt(mSyncedAt);
							serverPerson.setCreated(false);
							serverPerson.setUpdated(false);
						}

						// After the loop the cursor holds the syncId of the last entry in page
						// order, whichever branch handled it, and the next GET starts there.
						sLastPersonId = serverPerson.getPersonId();
						sLastPersonUpdatedAt = serverPerson.getUpdatedAt();
						sLastPersonSyncId = serverPerson.getSyncId();


						// For a deleted server person, deletedAt comes from its updatedAt. If a
						// local copy exists that was not deleted, the sync time is used instead.
						if (serverPerson.isDeleted) {
							serverPerson.setDeletedAt(serverPerson.getUpdatedAt());

							if (localPerson!=null) {
								if (localPerson.getDeletedAt()==null) {
									serverPerson.setDeletedAt(mSyncedAt);
								}
							}
						}

						String contactPhoneNumber = serverPerson.getContactPhoneNumber();
						String displayName = serverPerson.getDisplayName();
						String contactEmail = serverPerson.getContactEmail();

						if (contactPhoneNumber != null)
							contactPhoneNumber = contactPhoneNumber.replace(" ", "").trim();
						if (displayName != null)
							displayName = displayName.replace(" ", "").trim();
						if (contactEmail != null)
							contactEmail = contactEmail.replace(" ", "").trim();
						if ((contactPhoneNumber != null && !contactPhoneNumber.equals(""))
								|| (displayName != null && !displayName.equals(""))
								|| (contactEmail != null && !contactEmail.equals(""))) {
							resultList.add(serverPerson); // 서버 기준으로 업데이트함.
						} else {
							log(Log.DEBUG, "이름/전화번호/이메일 없으면 추가하지 않는다.");
						}
					} else {
						sLastPersonSyncId = serverPerson.getSyncId();
					}
				}
				log(Log.DEBUG, "resultList.size():"+resultList.size());
				if (resultList.size()>0) {
					log(Log.DEBUG, "##################");
					log(Log.DEBUG, "person list 업데이트");
					log(Log.DEBUG, "##################");

					if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
						TcLogger.writeLog(false, true, "[TC4]", "person list 업데이트:" + resultList.size() + "명 수신");
						log(Log.DEBUG, "[TC4]person list 업데이트: "+resultList.size()+"명 수신");
					}

					// A single person goes through setPerson and more than one through
					// setPersonList, both with the flag true.
					if (resultList.size()==1) {
						PersonManager.getInstance().setPerson(resultList.get(0), true);
					} else {
						PersonManager.getInstance().setPersonList(resultList, true);
					}
				} else {
					// When nothing was kept from a page of 100 or more entries, schedule() is
					// called to fetch the next page. It restarts the timer only if the sync
					// counter check passes.
					if (model.getData().length>=100) {
						log(Log.DEBUG, "받은 피플은 모두 삭제된 의미없는 데이타여서 추가없이 다음 피플 목록을 요청한다.");
						PersonSyncManager.getInstance().schedule();
					} else {
						if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
							TcLogger.writeLog(false, true, "[TC4]", "person list 업데이트:" + resultList.size() + "명 수신");
							log(Log.DEBUG, "[TC4]person list 업데이트: "+resultList.size()+"명 수신");
						}
					}
				}

				boolean isForceSync = PersonSyncManager.getInstance().mPersonSyncON;
				// More pages are expected when this page had at least 100 entries, and the same
				// test sets peopleSyncCompleted.
				PersonSyncManager.getInstance().mPersonSyncON = model.getData().length>=100;

				Application.peopleSyncCompleted = model.getData().length<100;
				log(Log.DEBUG, "스토리 다운로드 로직 시작하면 되나 체크해본다???");
				log(Log.DEBUG, "forceSync:"+isForceSync+"/PersonSyncManager.getInstance().mPersonForceSync:"+PersonSyncManager.getInstance().mPersonSyncON);

				// The download counts as finished when sync was on before this page and off after
				// it. For example, a page of 500 followed by a page of 40 makes the second
				// response recount people, notify the story screen with "DEFAULT" and wake
				// StoryManager.
				if (isForceSync && !PersonSyncManager.getInstance().mPersonSyncON) {
					log(Log.DEBUG, "[TC4]======================");
					log(Log.DEBUG, "[TC4]서버로부터 피플 다운로드 완료:");
					log(Log.DEBUG, "[TC4]======================");

					PersonManager.getInstance().getAllPeopleCount();
					Application.peopleSyncCompleted = true;
					sendNotifier("DEFAULT");

					log(Log.DEBUG, "###################");
					log(Log.DEBUG, "스토리 다운로드 로직 시작:KEY_STORY_SAVE_TERM:"+PreferenceHelper.getIntPref("story_save_term", 6));
					log(Log.DEBUG, "###################");
					StoryManager.getInstance().onWakeup();

				}
			}
		}
	}
	
	/**
	 * Stores the server file name of an uploaded image on the person's raw contact and saves the
	 * person.
	 */
	public static class PersonFileUploadListener extends BaseListener<BaseNetworkModel<FileModel>> {

		public static final int TYPE_PROFILE_IMAGE = 0;
		public static final int TYPE_BUSINESS_IMAGE = 1;
		
		private int mType;
		private Person mPerson;
		
		public PersonFileUploadListener(Person person, int type) {
			mPerson = person;
			mType = type;
		}
		
		@Override
		public void onResponse(final BaseNetworkModel<FileModel> model) {
			super.onResponse(model);
			
			// A failed status or missing data leaves the person unchanged.
			if (!BaseNetworkModel.checkStatus(Application.getAppContext(), model, false) || model.getData() == null) {
				return;
			}
			switch (mType) {
			case TYPE_PROFILE_IMAGE:
				mPerson.getRawContact().setProfileImg(model.getData().getFileName());
				break;
			case TYPE_BUSINESS_IMAGE:
				mPerson.getRawContact().setBusinessCard(model.getData().getFileName());
				break;
			}
			// The person is saved for either type. An unknown type changes no field before the
			// save.
			PersonManager.getInstance().setPerson(mPerson);
		}
	}
	
	private void uploadProfileImage(Person person) {
		log(Log.DEBUG, "uploadProfileImage:person:"+person.getDisplayName()+"/"+person.getContactPhoneNumber());

		PersonFileUploadListener listener = new PersonFileUploadListener(person, PersonFileUploadListener.TYPE_PROFILE_IMAGE);
		// The stored profile image URI is read and uploaded through uploadImage.
		uploadImage(person.getRawContact().getProfileImg(), listener, listener);
	}
	
	private void uploadBusinessImage(Person person) {
		log(Log.DEBUG, "uploadBusinessImage");
		PersonFileUploadListener listener = new PersonFileUploadListener(person, PersonFileUploadListener.TYPE_BUSINESS_IMAGE);
		uploadImage(person.getRawContact().getBusinessCard(), listener, listener);
	}

	/**
	 * Raises the counter first. Then it reads the image bytes from the URI and POSTs them as
	 * image/jpeg with a 60 s timeout and no retry.
	 */
	private void uploadImage(String imageUrl, Response.Listener<BaseNetworkModel<FileModel>> listener, Response.ErrorListener errorListener) {
		increaseSyncCounter();
        BitmapUtils.DecodeOptions op = new BitmapUtils.DecodeOptions();
		op.tag = imageUrl;
        byte[] image = BitmapUtils.readUriBytes(Application.getAppContext(), Uri.parse(imageUrl), op);
		if (image == null) {
			// Nothing can be read at the stored image (e.g. the file was removed), so no upload of
			// it can succeed: the listener takes an answer with no file name, which drops the dead
			// local image, so the person no longer holds every later run at this step.
			BaseNetworkModel<FileModel> none = new BaseNetworkModel<>();
			none.setData(new FileModel());
			// The direct onResponse call goes through BaseListener, which undoes the counter
			// increase made above.
			listener.onResponse(none);
			return;
		}
		String urlString = Apis.filesUri().toString();
		log(Log.DEBUG, "uploadImage:"+urlString);
		GsonRequest<BaseNetworkModel<FileModel>> request = new GsonRequest<>(Request.Method.POST, urlString
				, new TypeToken<BaseNetworkModel<FileModel>>() {}.getType(), Apis.cookieHeaders("image/jpeg"), image, listener, errorListener);

		int socketTimeout = 60 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
		request.setRetryPolicy(policy);

		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}
	
	/**
	 * Zeroes the counter, sets both force flags and moves the person, tag and user role sync times
	 * to epoch, so the next run treats all three as stale.
	 */
	private void reset() {
        mSyncCounter = 0;
        mPersonSyncON = true;
				mTagForceSync = true;
        mLastPersonSyncTime = new Date(0);
        mLastTagSyncTime = new Date(0);
        UserRoleManager.getInstance().setUserRoleSyncTime(new Date(0));
    }

	private void fetchUserRoleFromServer() {
		UserRoleManager.getInstance();
		UserRoleManager.updateUserRole();
	}

	/**
	 * Runs on the Timer's background thread. Each run does one main action, then a message scan
	 * and a single-person fetch when due, and ends by undoing the counter increase from
	 * schedule().
	 */
	private class UploadTimerTask extends TimerTask {
		@Override
		public void run() {
			log(Log.DEBUG, "schedule:UploadTimerTask START");

			// Auto sync counts as paused when both auto-login settings are on, which is the same
			// test schedule() uses.
			if (!(CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1())) {
				// Tag data is fresh when no force is set and the last tag fetch is within WINDOW;
				// otherwise the run only fetches tags.
				if (!PersonSyncManager.this.mTagForceSync && System.currentTimeMillis() - PersonSyncManager.this.mLastTagSyncTime.getTime() <= WINDOW) {
					// Work is taken in this order: tag creates, tag deletes, tag updates, one
					// profile image, one business card image, then people. Each tag branch fetches
					// tags first.
					if (RawContactGroup.getNeedCreateCount() > 0) {
						if (CommonUtils.isLogEnabled()) {
							Log.v(TAG, "태그정보 서버에서 가져오기 & 연락처 태그 생성 후 업로드 로직 수행");
						} else {
							log(Log.DEBUG, "태그정보 서버에서 가져오기 & 연락처 태그 생성 후 업로드 로직 수행");
						}
						PersonSyncManager.this.fetchTagFromServer();
						PersonSyncManager.this.uploadTag(RawContactGroup.fetchNeedCreateTagList());
					} else if (RawContactGroup.getNeedDeleteCount() > 0) {
						if (CommonUtils.isLogEnabled()) {
							Log.v(TAG, "태그정보 서버에서 가져오기 & 연락처 태그 삭제 후 업로드 로직 수행");
						} else {
							log(Log.DEBUG, "태그정보 서버에서 가져오기 & 연락처 태그 삭제 후 업로드 로직 수행");
						}
						PersonSyncManager.this.fetchTagFromServer();
						PersonSyncManager.this.deleteTag(RawContactGroup.fetchNeedDeleteTagList());
					} else if (RawContactGroup.getNeedUpdateCount() > 0) {
						if (CommonUtils.isLogEnabled()) {
							Log.v(TAG, "태그정보 서버에서 가져오기 & 연락처 태그 수정 후 업로드 로직 수행");
						} else {
							log(Log.DEBUG, "태그정보 서버에서 가져오기 & 연락처 태그 수정 후 업로드 로직 수행");
						}
						PersonSyncManager.this.fetchTagFromServer();
						PersonSyncManager.this.updateTag(RawContactGroup.fetchNeedSyncTagList());
					} else if (Person.getNeedUploadProfileImageCount() > 0) {
						log(Log.DEBUG, "연락처 프로필 사진 업로드 로직 수행");
						try {
							PersonSyncManager.this.uploadProfileImage(Person.fetchNeedUploadProfileImagePerson());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (Person.getNeedUploadBusinessImageCount() > 0) {
						log(Log.DEBUG, "연락처 비즈니스(명함) 사진 업로드 로직 수행");
						PersonSyncManager.this.uploadBusinessImage(Person.fetchNeedUploadBusinessImagePerson());
					} else {
						// People are fetched when sync is on or more than 600,000 ms have passed
						// since the last fetch. For example, a fetch 11 minutes ago qualifies
						// while 9 minutes does not.
						if (PersonSyncManager.this.mPersonSyncON
								|| System.currentTimeMillis() - PersonSyncManager.this.mLastPersonSyncTime.getTime() > 10 * 60 * 1000) {
							int needCreateCount = Person.getNeedCreateCount();
							// With more than 500 pending creates, the fetch is skipped and sync is
							// turned off. Later runs then take the upload-only branch below in
							// batches of 50 until 10 minutes pass.
							if (needCreateCount > 500) {
								log(Log.DEBUG, "Person.getNeedCreateCount() > 500");
								PersonSyncManager.this.mPersonSyncON = false;
								PersonSyncManager.this.uploadPeopleList();
							} else {
								if (CommonUtils.isLogEnabled()) {
									Log.v(TAG, "연락처정보 서버에서 가져오기 로직 수행");
								} else {
									log(Log.DEBUG, "연락처정보 서버에서 가져오기 로직 수행");
								}
								PersonSyncManager.this.fetchPersonFromServer();

								// When auto-login settings 2 and 3 are both on, this only sets the
								// one-time autoSyncResumeChecked flag.
								if (CommonUtils.isAutoLoginSetting2()) {
									if (CommonUtils.isAutoLoginSetting3()) {
										PersonSyncManager.log(Log.DEBUG, "로컬 연락처 초기화된 상태: 자동 동기화 RESUME 상태 : 서버에서 받아오는 로직 1회 체크 : ");
										if (!Application.autoSyncResumeChecked) {
											Application.autoSyncResumeChecked = true;
										}
									}
								}

								// After a fetch, pending creates are uploaded in the same run,
								// subject to the upload gate.
								if (needCreateCount > 0) {
									PersonSyncManager.this.uploadPeopleList();
								}
							}
						} else {
							int needCreateCount = Person.getNeedCreateCount();
							if (needCreateCount > 0) {
								if (CommonUtils.isLogEnabled()) {
									Log.v(TAG, "[연락처업로드]completeUploadingPeople:" + PersonSyncManager.completeUploadingPeople);
								} else {
									log(Log.DEBUG, "[연락처업로드]completeUploadingPeople:" + PersonSyncManager.completeUploadingPeople);
								}
								PersonSyncManager.this.uploadPeopleList();
							} else {
								int needDeleteCount = Person.getNeedDeleteCount();
								if (needDeleteCount > 0) {
									if (CommonUtils.isLogEnabled()) {
										Log.v(TAG, "연락처 삭제 후 서버 업로드 & 연락처 정보 가져오기 로직 수행");
										Log.v(TAG, "deletePerson:" + needDeleteCount);
									} else {
										log(Log.DEBUG, "연락처 삭제 후 서버 업로드 & 연락처 정보 가져오기 로직 수행");
										log(Log.DEBUG, "deletePerson:" + needDeleteCount);
									}
									// Up to 100 pending deletions go into one DELETE request.
									PersonSyncManager.this.deletePerson(Person.fetchNeedDeletePersonList(100), new ResultCallback() {
										@Override
										public Void call() {
											log(Log.DEBUG, "deletePerson result : " + result);
											return null;
										}
									});
								} else {
									int needUpdateCount;
									// One person per PUT, and none while an earlier update is
									// still pending.
									if (!SET_UPDATE_PERSON && (needUpdateCount = Person.getNeedUpdateCount()) > 0) {
										if (CommonUtils.isLogEnabled()) {
											Log.v(TAG, "연락처 변경 후 서버 업로드 & 연락처 정보 가져오기 로직 수행");
											Log.v(TAG, "updatePerson:" + needUpdateCount);
										} else {
											log(Log.DEBUG, "연락처 변경 후 서버 업로드 & 연락처 정보 가져오기 로직 수행");
											log(Log.DEBUG, "updatePerson:" + needUpdateCount);
										}
										PersonSyncManager.this.updatePerson(Person.fetchNeedUpdatePersonList(1), new ResultCallback() {
											@Override
											public Void call() {
												log(Log.DEBUG, "updatePerson result : " + result);
												return null;
											}
										});
									} else if ((PreferenceHelper.isFlagK() || PreferenceHelper.isTextoryBuild())
											&& UserRoleManager.getInstance().getUserRoleSyncTime() != null
											&& System.currentTimeMillis() - UserRoleManager.getInstance().getUserRoleSyncTime().getTime() > 24 * 60 * 60 * 1000) {
										log(Log.DEBUG, "Normal 모드 : 사용자 Role 업데이트 로직 수행");
										PersonSyncManager.this.fetchUserRoleFromServer();
										UserMessageTransLimit userMessageTransLimit = new UserMessageTransLimit();
										userMessageTransLimit.getUserMessageTransLimit(null);
									}
								}
							}
						}
					}

				} else {
					if (CommonUtils.isLogEnabled()) {
						Log.v(TAG, "태그 강제 동기화 로직 수행");
					} else {
						log(Log.DEBUG, "태그 강제 동기화 로직 수행");
					}
					PersonSyncManager.this.fetchTagFromServer();
				}

				// While sync setting 3 is off, local messages are scanned every 10 minutes. The
				// first run only records the time, so the first scan comes on a later run.
				if (!MessageUtils.isSyncSetting3Enabled()) {
					if (mLastScheduledScanTime == null) {
						mLastScheduledScanTime = new Date();
					}
					if (((System.currentTimeMillis() - mLastScheduledScanTime.getTime()) > 10 * 60 * 1000)) {
						log(Log.DEBUG, "inbox/sent scan : 사용자가 텍스토리앱이 아닌 일반 메세지앱에서 발신한 경우 텍스토리는 알수가 없어서 주기적인 스캔을 한다.");
						StoryManager.getInstance().scanLocalMessage();
						mLastScheduledScanTime = new Date();
					}
				}

				// At most one missing person is fetched per run, taken from the head of the
				// get-person map and requested only when it is not stored locally.
				if (Person.countNeedToGetPersonFromServer() > 0) {
					String personId = Person.getFirstItemFromGetPersonMap();
					final Person person = Person.fetchByPersonId(personId);
					if (person == null && personId != null) {
						PersonSyncManager.this.fetchOnePersonFromServer(personId, new ResultCallback() {
							@Override
							public Void call() {
								log(Log.DEBUG, "deleted? personId: " + personId + " >> " + Person.getGetPersonMap(personId));
								return null;
							}
						});
					}
				}
			} else {
				log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
			}
			PersonSyncManager.this.decreaseSyncCounter();
			log(Log.DEBUG, "schedule:UploadTimerTask END");
		}
	}

	/**
	 * Clearing the cursor makes the next people fetch reload the syncId from the person store.
	 */
	public static void truncate() {
		sLastPersonId = null;
		sLastPersonUpdatedAt = null;
		sLastPersonSyncId = null;
	}

	/**
	 * GETs one person by id regardless of the cursor, with a 20 s timeout and one retry.
	 */
	private void fetchOnePersonFromServer(final String personId, ResultCallback callback) {
		log(Log.DEBUG, "fetchOnePersonFromServer START: lastSyncID 와 상관없이 특정 연락처 정보만 다운로드 받는다.");

		OnePersonDownloadListener listener = new OnePersonDownloadListener(personId, callback);
		String urlString = Apis.defaultPeopleUri().appendPath(personId).toString();
		log(Log.DEBUG, "people GET request url:"+urlString);
		GsonRequest<BaseNetworkModel<Person>> request = new GsonRequest<>(Request.Method.GET, urlString,
				new TypeToken<BaseNetworkModel<Person>>() {}.getType(), Apis.i18nCookieHeaders(), listener, listener, PersonGson.PERSON_DESERIALIZER);
		int socketTimeout = 20 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
		request.setRetryPolicy(policy);
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);

		log(Log.DEBUG, "fetchOnePersonFromServer END");
	}

	private void deletePerson(ArrayList<Person> items, ResultCallback callback) {
		increaseSyncCounter();

		log(Log.DEBUG, "deletePerson");

		// The personIds are joined with commas into one path segment; for example, ids a1 and b2
		// give a1,b2.
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < items.size() ; i++){
			sb.append(items.get(i).getPersonId());
			if (i<items.size()-1) {
				sb.append(",");
			}
		}
		String urlString = Apis.defaultPeopleUri().appendPath(sb.toString()).toString();
		PersonDeleteListener listener = new PersonDeleteListener(items, callback);
		GsonRequest<BaseNetworkModel<Person[]>> request = new GsonRequest<>(Request.Method.DELETE, urlString,
				new TypeToken<BaseNetworkModel<Person[]>>() {}.getType(), Apis.i18nCookieHeaders(), listener, listener, PersonGson.PERSON_DESERIALIZER);

		int socketTimeout = 20 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
		request.setRetryPolicy(policy);
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}

	private void updatePerson(ArrayList<Person> items, ResultCallback callback) {
		increaseSyncCounter();
		log(Log.DEBUG, "updatePerson");

		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < items.size() ; i++){
			sb.append(items.get(i).getPersonId());
			if (i<items.size()-1) {
				sb.append(",");
			}
		}
		String urlString = Apis.defaultPeopleUri().appendPath(sb.toString()).toString();
		PersonUpdateListener listener = new PersonUpdateListener(items, callback);
		// The flag is raised before the request is queued, so a timer run that starts meanwhile
		// skips updates.
		SET_UPDATE_PERSON = true;
		String jsonString = PersonGson.PERSON_SERIALIZER.toJson(items);
		log(Log.DEBUG, "jsonString:" + jsonString);
		GsonRequest<BaseNetworkModel<Person[]>> request = new GsonRequest<>(Request.Method.PUT, urlString,
				new TypeToken<BaseNetworkModel<Person[]>>() {}.getType(), Apis.i18nCookieHeaders(), jsonString.getBytes(), listener, listener, PersonGson.PERSON_DESERIALIZER);

		int socketTimeout = 20 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
		request.setRetryPolicy(policy);
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}

	/**
	 * POSTs the serialized batch with a 60 s timeout and no retry, and the callback goes to
	 * PersonUploadListener.
	 */
	private void uploadPerson(ArrayList<Person> items, ResultCallback callback) {
		increaseSyncCounter();
		log(Log.DEBUG, "uploadPerson");
		String urlString = Apis.defaultPeopleUri().toString();
		PersonUploadListener listener = new PersonUploadListener(items, callback);
		String jsonString = PersonGson.PERSON_SERIALIZER.toJson(items);
		log(Log.DEBUG, "jsonString:" + jsonString);
		GsonRequest<BaseNetworkModel<Person[]>> request = new GsonRequest<>(Request.Method.POST, urlString,
				new TypeToken<BaseNetworkModel<Person[]>>() {}.getType(), Apis.i18nCookieHeaders(), jsonString.getBytes(), listener, listener, PersonGson.PERSON_DESERIALIZER);

		int socketTimeout = 60 * 1000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0F);
		request.setRetryPolicy(policy);
		RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
	}


	/**
	 * Time of the last local message scan, shared by all timer runs.
	 */
	public static Date mLastScheduledScanTime = null;
	private void uploadPeopleList() {
		log(Log.DEBUG, "[연락처업로드]uploadPeopleList:completeUploadingPeople:"+completeUploadingPeople);
		// Only one people POST is in flight at a time; while the gate is closed the else branch
		// below runs instead.
		if (completeUploadingPeople==true) {
			completeUploadingPeople = false;
			lastUpdatedCompleteUploadingPeople = new Date();
			// At most 50 pending creates are sent per POST.
			ArrayList<Person> items = Person.fetchNeedCreatePersonList(50);
			log(Log.DEBUG, "[연락처업로드]연락처 생성 후 서버 업로드 & 연락처 정보 가져오기 로직 수행:completeUploadingPeople:"+completeUploadingPeople);
			if (items!=null) {
				log(Log.DEBUG, "[연락처업로드]uploadPerson:"+items.size());
			}
			uploadPerson(items, new ResultCallback() {
				@Override
				public Void call() {
					log(Log.DEBUG, "[연락처업로드]연락처가 업로드되었다.");
					try {
						// Off the main thread, the callback waits 1 s before reopening the gate.
						if (Looper.myLooper()!=Looper.getMainLooper()) {
							Thread.sleep(1000);
						}
					} catch(Exception exception) {

					}
					completeUploadingPeople = true;
					// Once no creates remain, a fresh download runs so that server ids and changes
					// come back.
					if (Person.getNeedCreateCount()<=0) {
						PersonSyncManager.this.fetchPersonFromServer();
					}
					log(Log.DEBUG, "[연락처업로드]uploadCB:completeUploadingPeople:"+completeUploadingPeople);
					return null;
				}
			});
		} else {
			log(Log.DEBUG, "completeUploadingPeople false case:");
			// The time is recorded when the gate closes. If no time was recorded, it is recorded
			// now and the gate reopens at once. Otherwise it reopens only when more than 60 s have
			// passed since that recorded time.
			if (lastUpdatedCompleteUploadingPeople==null) {
				lastUpdatedCompleteUploadingPeople = new Date();
				if (completeUploadingPeople==false) {
					completeUploadingPeople=true;
					log(Log.DEBUG, "completeUploadingPeople set true");
				}
			} else {
				Date currentDate = new Date();
				// For example, a gate closed at 10:00:00 and checked at 10:00:45 gives a gap of
				// 45,000 and stays closed, while a check at 10:01:05 gives 65,000 and reopens it.
				long gap = currentDate.getTime()-lastUpdatedCompleteUploadingPeople.getTime();
				log(Log.DEBUG, "completeUploadingPeople : "+completeUploadingPeople+"/ gap : "+gap);
				if (gap>60*1000) {
					if (completeUploadingPeople==false) {
						log(Log.DEBUG, "이 상황이 발생하면 안됨. 왜 발생하는지는 테스트 해서 원인 분석해야 함. 일단 연락처 업로드가 정상적으로 되도록 처리.");
						lastUpdatedCompleteUploadingPeople = new Date();
						completeUploadingPeople = true;
					}
				}

			}

			try {
				// The caller's thread waits 1 s here, which is the timer thread when called from a
				// run.
				Thread.sleep(1000);
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Delivers a title to the story screen's notifier on the main thread, posting through sHandler
	 * when called elsewhere, and does nothing when no notifier is registered.
	 */
	public static void sendNotifier(final String title) {
		if (notifierList != null && notifierList.size() > 0) {
			if (Looper.myLooper()==Looper.getMainLooper()) {
				refreshTitle(title);
			} else {
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshTitle(title);
					}
				});
			}
		}
	}

	/**
	 * Only the first MainStoryFragment notifier gets the text; without a network it gets the
	 * NOT_CONNECTED error instead.
	 */
	private static void refreshTitle(String text) {
		for (MyInfoCommand cm : notifierList) {
			if (cm.label!=null && cm.label.equals(MainStoryFragment.class.getSimpleName())) {
				if (NetworkUtils.isNoNetwork()) {
					cm.execute("ERROR", "NOT_CONNECTED");
				} else {
					cm.execute(text);
				}
				break;
			}
		}
	}


	public void addNotifier(MyInfoCommand command) {
		log(Log.DEBUG, "addNotifier CALLED");
		if (notifierList == null) {
			notifierList = new ArrayList<>();
		}

		// A command whose label matches a registered one is not added, so each non-null label
		// appears once; a command with a null label is always appended.
		for (MyInfoCommand cm : notifierList) {
			if (cm.label!=null&&command.label!=null&&cm.label.equals(command.label)) {
				if (!cm.equals("") && !command.label.equals("")) {
					return;
				}
			}
		}

		notifierList.add(command);
	}

	public void removeNotifier(MyInfoCommand command) {
		log(Log.DEBUG, "removeNotifier CALLED");
		if (notifierList != null && notifierList.size() != 0) {
			for (MyInfoCommand cm : notifierList) {
				if (cm.label!=null&&command.label!=null && cm.label.equals(command.label)) {
					if (!cm.equals("") && !command.label.equals("")) {
						// Returning right after the removal keeps the loop from going on over the
						// changed list.
						notifierList.remove(cm);
						return;
					}
				}
			}
		}
	}

	static void log(int priority, String text) {
		// Both tests reduce to priority >= Log.ERROR, so only ERROR and ASSERT messages reach
		// logcat and the DEBUG calls in this class print nothing.
		if (priority>=Log.VERBOSE && priority>=Log.ERROR) {
			Log.println(priority, TAG, text);
		}
	}

	public void increaseSyncCounter() {
		synchronized(mSyncCounterObject) {
			mSyncCounter++;
			mLastSyncCounterIncreaseTime = System.currentTimeMillis();
		}
	}
	
	public void decreaseSyncCounter() {
		synchronized (mSyncCounterObject) {
			// The floor at zero absorbs decreases that have no matching increase.
			mSyncCounter--;
			if (mSyncCounter<0) {
				mSyncCounter=0;
			}
		}
	}
	
	public static PersonSyncManager getInstance() {
		// The instance is created lazily, and the constructor may already call schedule().
		if (sInstance == null) {
			synchronized (PersonSyncManager.class) {
				if (sInstance == null) {
					sInstance = new PersonSyncManager();
				}
			}
		}
		return sInstance;
	}
	
	private PersonSyncManager() {
		// Listening on both the person and the story Realm means writes to either can start a sync
		// run.
		Realm.getInstance(RealmUtils.personConfig).addChangeListener(this);
		Realm.getInstance(RealmUtils.storyConfig).addChangeListener(this);
		TextoryAccountManager.getInstance().addOnAccountListener(this);
		
		mLastPersonSyncTime = new Date(0);
		mLastTagSyncTime = new Date(0);
		UserRoleManager.getInstance().setUserRoleSyncTime(new Date(0));

		// A sync run starts at once only when an account already exists.
		if (TextoryAccountManager.getInstance().fetchAccount() != null) {
			schedule();
		}
	}
	
	public void stop() {
		if (mTimer != null) {
			// cancel() stops later runs but lets a run already executing finish; purge() drops
			// cancelled tasks from the queue.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	@Override
	public void onChange(Object arg0) {
		// Store changes are ignored while the template list screen is on top; any other change
		// leads to schedule().
		if (CommonUtils.isTopActivity(Application.getAppContext(), "io.android.textory.app.activity.story.TemplateListActivity")) {
			return;
		}

		schedule();
	}

	public void schedule() {
		if (TextoryAccountManager.getInstance().fetchAccount() == null) {
			return;
		}
		// While auto sync is paused, no timer is started.
		if (CommonUtils.isAutoLoginSetting2()&&CommonUtils.isAutoLoginSetting1()) {
			// 자동 동기화 pause
			log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
			return;
		}
		
		synchronized (mSyncCounterObject) {
			// For example, a counter of 3 with the last increase 25 s ago is reset to 0 and the
			// timer restarted, while a counter of 3 with the last increase 5 s ago leaves
			// everything alone.
			if (mSyncCounter == 0 ||
					(
					(System.currentTimeMillis() - mLastSyncCounterIncreaseTime>20 * 1000)
					)) {
				mSyncCounter = 0;
				
				stop();
				
				mTimer = new Timer();
				// The first run starts at once and later runs follow every WINDOW.
				mTimer.schedule(new UploadTimerTask(), 0, WINDOW);
				
				// This increase stands for the pending run and is undone at the end of
				// UploadTimerTask.run.
				increaseSyncCounter();
			}
		}
	}

	@Override
	public void onAccountAdded() {
		// Forcing both syncs makes the next run fetch tags first and then people; each setter also
		// calls schedule().
		setPersonForceSync(true);
		setTagForceSync(true);
	}

	@Override
	public void onSubscriptionChanged() {
		
	}

	@Override
	public void onAccountChanged() {
		schedule();
	}

	@Override
	public void onAccountRemoved() {
		// The timer is stopped before reset() zeroes the counter and sync times. The static cursor
		// is left for truncate().
		stop();
		reset();
	}

	public void setTagForceSync(boolean tagForceSync) {
		log(Log.DEBUG, "PersonSyncManager:setTagForceSync:schedule() CALLED");
		// While auto sync is paused the request is dropped without changing the flag.
		if ((CommonUtils.isAutoLoginSetting2()&&CommonUtils.isAutoLoginSetting1())) {
			// 자동 동기화 pause
			log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
			return;
		}

		this.mTagForceSync = tagForceSync;

		schedule();
	}
	
	public void setPersonForceSync(boolean personForceSync) {
		log(Log.DEBUG, "PersonSyncManager:setPersonForceSync:schedule() CALLED");
		if ((CommonUtils.isAutoLoginSetting2()&&CommonUtils.isAutoLoginSetting1())) {
			// 자동 동기화 pause
			log(Log.DEBUG, "PersonSyncManager: 자동 동기화 PAUSE 상태 : ");
			return;
		}

		log(Log.DEBUG, "PersonSyncManager: 연락처 동기화 요청");

		// True forces a people fetch on the next run regardless of the 10-minute gap.
		this.mPersonSyncON = personForceSync;

		schedule();
	}
}
