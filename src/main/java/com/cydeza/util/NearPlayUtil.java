/*
 * Records the most recently played item and later reopens it on the matching screen. Each of the
 * four setters writes a type tag under NEAR_PLAY_TYPE plus its own NEAR_PLAY_* keys into the
 * shared ACache. showNearPlay reads the tag back and dispatches to one of four go* methods. Each
 * go* method reads the keys its setter wrote and rebuilds the intent extras and static activity
 * fields the target screen expects. A setter and its reader must agree on key names and on which
 * numbers are stored as strings.
 */
package com.cydeza.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydeza.bean.RecVideoBean;
import com.cydeza.media.activity.ClassroomFreeActivity;
import com.cydeza.media.activity.ClassroomLiveActivity;
import com.cydeza.media.activity.FullPlayerActivity;

import java.util.ArrayList;

public class NearPlayUtil {

    private ACache aCache; //最近播放中所有数据的存储都使用aCache
    private Context context;

    /**
     * These are the type tags stored under NEAR_PLAY_TYPE; showNearPlay compares them with equals,
     * so callers must pass one of these exact strings as the setters' type argument.
     */
    public final String NEAR_PLAY_TYPE_FREE_COURSE="freeCourse";
    public final String NEAR_PLAY_TYPE_LIVE_DIANBO="liveCourseDianBo";
    public final String NEAR_PLAY_TYPE_LIVE_ZHIBO="liveCourseZhiBo";
    public final String NEAR_PLAY_TYPE_DOWNLOAD="download";


    public NearPlayUtil(Context context) {
        this.context=context;
        aCache=ACache.get();
    }

    //设置播放记录,由于播放方法不同，由于播放数据不同，需要4个方法来处理
    public void setNearPlayFreeModel(String type, String freecourseId, String subjectName, String freecourseStageId, String subjectId, int mediaIndex, int playType){
        // Only the keys written here are replaced; keys left by an earlier record of another type
        // stay in the cache. NEAR_PLAY_PLAY_TYPE and NEAR_PLAY_CW_ID are each written by two
        // setters.
        aCache.put("NEAR_PLAY_TYPE",type);
        aCache.put("NEAR_PLAY_FREECOURSE_ID",freecourseId);
        aCache.put("NEAR_PLAY_SUBJECT_NAME",subjectName);
        aCache.put("NEAR_PLAY_FREECOURSE_STAGE_ID",freecourseStageId);
        aCache.put("NEAR_PLAY_SUBJECT_ID",subjectId);
        // Numbers are stored as decimal strings that the go* methods parse back with
        // Integer.valueOf; for example, mediaIndex 3 is stored as "3" and read back as 3.
        aCache.put("NEAR_PLAY_MEDIA_INDEX",String.valueOf(mediaIndex));
        aCache.put("NEAR_PLAY_PLAY_TYPE",String.valueOf(playType));
    }
    public void setNearPlayLiveDianBoModel(String type, int mediaType, int cwId, String decode_Type, int rooId, String lectureUrl, String lectureName, String playUrl,String cwName,int courseId){
        aCache.put("NEAR_PLAY_TYPE",type);
        aCache.put("NEAR_PLAY_MEDIA_TYPE",String.valueOf(mediaType));
        aCache.put("NEAR_PLAY_CW_ID",String.valueOf(cwId));
        aCache.put("NEAR_PLAY_DECODE_TYPE",decode_Type);
        aCache.put("NEAR_PLAY_ROOM_ID",String.valueOf(rooId));
        aCache.put("NEAR_PLAY_LECTURE_URL",lectureUrl);
        aCache.put("NEAR_PLAY_LECTURE_NAME",lectureName);
        aCache.put("NEAR_PLAY_PLAY_URL",playUrl);
        aCache.put("NEAR_PLAY_CW_NAME",cwName);
        aCache.put("NEAR_PLAY_COURSE_ID",String.valueOf(courseId));
    }
    public void setNearPlayLiveZhiBoModel(String type, int mediaType, int cwId, String decode_Type, int rooId,String videoPath, String lectureUrl, String lectureName,int countdown,int courseId){
        aCache.put("NEAR_PLAY_TYPE",type);
        aCache.put("NEAR_PLAY_MEDIA_TYPE",String.valueOf(mediaType));
        aCache.put("NEAR_PLAY_CW_ID",String.valueOf(cwId));
        aCache.put("NEAR_PLAY_DECODE_TYPE",decode_Type);
        aCache.put("NEAR_PLAY_ROOM_ID",String.valueOf(rooId));
        aCache.put("NEAR_PLAY_VIDEO_PATH",videoPath);
        aCache.put("NEAR_PLAY_LECTURE_URL",lectureUrl);
        aCache.put("NEAR_PLAY_LECTURE_NAME",lectureName);
        aCache.put("NEAR_PLAY_COUNTDOWN",String.valueOf(countdown));
        aCache.put("NEAR_PLAY_COURSE_ID",String.valueOf(courseId));
    }
    public void setNearPlayDownloadModel(String type,String path,int playType,String videoName,int cwId){
        aCache.put("NEAR_PLAY_TYPE",type);
        aCache.put("NEAR_PLAY_PATH",path);
        aCache.put("NEAR_PLAY_PLAY_TYPE",String.valueOf(playType));
        aCache.put("NEAR_PLAY_VIDEO_NAME",videoName);
        aCache.put("NEAR_PLAY_CW_ID",String.valueOf(cwId));
    }


    //判断最近播放中保存数据 播放或者跳转到相应界面
    private String getNearPlayType() {
        return aCache.getAsString("NEAR_PLAY_TYPE");
    }

    public void showNearPlay(){
        String nearPlayType=getNearPlayType();
        // A null tag means nothing has been recorded under NEAR_PLAY_TYPE; a stored tag that
        // matches none of the four constants falls through every branch and does nothing.
        if(nearPlayType==null){
            UIUtil.showToast("播放记录为空");
        }else {
            if(nearPlayType.equals(NEAR_PLAY_TYPE_FREE_COURSE)){
                goFreeCourseListActivity();
            }else if(nearPlayType.equals(NEAR_PLAY_TYPE_LIVE_DIANBO)){
                goClassroomLiveDianBoActivity();
            }else if(nearPlayType.equals(NEAR_PLAY_TYPE_LIVE_ZHIBO)){
                goClassroomLiveZhiboActivity();
            }else if(nearPlayType.equals(NEAR_PLAY_TYPE_DOWNLOAD)){
                goFullPlayerActivity();
            }
        }
    }

    private void goFreeCourseListActivity() {

        String freecoursesid=aCache.getAsString("NEAR_PLAY_FREECOURSE_ID");//免费课节ID(课程阶段ID)
        aCache.getAsString("NEAR_PLAY_SUBJ_STRING");

        Intent intent = new Intent(context,ClassroomFreeActivity.class);
        intent.putExtra("freecoursesid",freecoursesid);//课程阶段ID
        intent.putExtra("name",aCache.getAsString("NEAR_PLAY_SUBJECT_NAME"));//课目名称
        // Both ints are parsed from strings the free-course setter stored, so that setter must
        // have run for these keys.
        intent.putExtra("mediaIndex", Integer.valueOf(aCache.getAsString("NEAR_PLAY_MEDIA_INDEX")));
        intent.putExtra("playType", Integer.valueOf(aCache.getAsString("NEAR_PLAY_PLAY_TYPE")));
        // Stage and subject ids are handed over through ClassroomFreeActivity's static fields, so
        // they are assigned before startActivity.
        ClassroomFreeActivity.stepId = String.valueOf(aCache.getAsString("NEAR_PLAY_FREECOURSE_STAGE_ID"));
        ClassroomFreeActivity.subjectId=aCache.getAsString("NEAR_PLAY_SUBJECT_ID");
        context.startActivity(intent);
    }

    public void goClassroomLiveDianBoActivity() {
        Intent intent = new Intent(context,ClassroomLiveActivity.class);

        // mediaType and cwId go through ClassroomLiveActivity's static fields rather than extras,
        // and are set before the intent is sent.
        ClassroomLiveActivity.mediaType= Integer.valueOf(aCache.getAsString("NEAR_PLAY_MEDIA_TYPE"));
        ClassroomLiveActivity.cwId= Integer.valueOf(aCache.getAsString("NEAR_PLAY_CW_ID"));

        intent.putExtra("decode_type",aCache.getAsString("NEAR_PLAY_DECODE_TYPE"));
        intent.putExtra("ROOM_ID",aCache.getAsString("NEAR_PLAY_ROOM_ID"));
        intent.putExtra("lectureUrl",aCache.getAsString("NEAR_PLAY_LECTURE_URL"));
        intent.putExtra("lectureName",aCache.getAsString("NEAR_PLAY_LECTURE_NAME"));
        intent.putExtra("courseId", Integer.valueOf(aCache.getAsString("NEAR_PLAY_COURSE_ID")));
        // The recorded play URL and courseware name are wrapped in a one-element RecVideoBean list
        // and sent as the recVideoBean extra.
        RecVideoBean data = new RecVideoBean();
        RecVideoBean.RecVideo video = new RecVideoBean.RecVideo();
        video.url = aCache.getAsString("NEAR_PLAY_PLAY_URL");
        video.videoName = aCache.getAsString("NEAR_PLAY_CW_NAME");
        ArrayList<RecVideoBean.RecVideo> list=new ArrayList<>();
        list.add(video);
        data.data = list;
        intent.putExtra("recVideoBean",data);

        context.startActivity(intent);
    }

    public void goClassroomLiveZhiboActivity() {
        // Unlike the recorded variant, this sends videoPath and countdown extras instead of a
        // RecVideoBean. It starts the screen with startActivityForResult and request code 3, so
        // context must be an Activity or the cast throws.
        Intent intent = new Intent(context,ClassroomLiveActivity.class);

        ClassroomLiveActivity.mediaType= Integer.valueOf(aCache.getAsString("NEAR_PLAY_MEDIA_TYPE"));
        ClassroomLiveActivity.cwId= Integer.valueOf(aCache.getAsString("NEAR_PLAY_CW_ID"));

        intent.putExtra("decode_type",aCache.getAsString("NEAR_PLAY_DECODE_TYPE"));
        intent.putExtra("ROOM_ID",aCache.getAsString("NEAR_PLAY_ROOM_ID"));
        intent.putExtra("videoPath",aCache.getAsString("NEAR_PLAY_VIDEO_PATH"));
        intent.putExtra("lectureUrl",aCache.getAsString("NEAR_PLAY_LECTURE_URL"));
        intent.putExtra("lectureName",aCache.getAsString("NEAR_PLAY_LECTURE_NAME"));
        intent.putExtra("countdown", Integer.valueOf(aCache.getAsString("NEAR_PLAY_COUNTDOWN")));
        intent.putExtra("courseId", Integer.valueOf(aCache.getAsString("NEAR_PLAY_COURSE_ID")));
        ((Activity)context).startActivityForResult(intent, 3);
    }

    public void goFullPlayerActivity(){
        Intent intent = new Intent(context,FullPlayerActivity.class);
        Bundle bundle = new Bundle();
        String videoPath=aCache.getAsString("NEAR_PLAY_PATH");
        // A null or empty path shows a toast instead of starting the player.
        if(videoPath!=null&&!videoPath.equals("")){
            bundle.putCharSequence("path",videoPath);
            // Playback always restarts from position 0; no saved offset is recorded.
            bundle.putLong("seekTo", 0);
            bundle.putInt("playType", Integer.valueOf(aCache.getAsString("NEAR_PLAY_PLAY_TYPE")));
            // The stored file name is shown without its .mp4 or .mp3 extension; for example,
            // "lesson1.mp4" becomes "lesson1".
            bundle.putString("videoName",aCache.getAsString("NEAR_PLAY_VIDEO_NAME").replace(".mp4","").replace(".mp3",""));
            bundle.putInt("cwId", Integer.valueOf(aCache.getAsString("NEAR_PLAY_CW_ID")));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else{
            UIUtil.showToast("path 为空！");
        }
    }
}
