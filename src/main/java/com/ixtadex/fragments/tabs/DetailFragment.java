/*
 * Shows one dictionary entry: the headword with its romanization, one row per matching translation
 * from DictionnaryDB with its own sound button, the example sentences gathered from those rows,
 * and a record of the visit in the saved history. onCreate takes the database from the host
 * activity, onCreateView inflates and wires the views, and setValue, called after that, queries
 * the rows, builds them with initLayout and appends the examples initLayout collected. Sound taps
 * go through playsound and checkHaveSound, which play bundled assets, play a file already
 * extracted to storage, or extract it from the downloaded zip on a worker thread first. The flags
 * isPlayThaiComplete, isPlayFinish and unzipping block overlapping playback and extraction.
 */
package com.ixtadex.fragments.tabs;

import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtadex.classifier.R;
import com.ixtadex.classifier.TabsFragmentActivity;
import com.ixtadex.db.DictionnaryDB;
import com.ixtadex.object.SearchObject;
import com.ixtadex.utils.AlertDialogListener;
import com.ixtadex.utils.ApplicationConfig;
import com.ixtadex.utils.CreateFile;
import com.ixtadex.fileutils.Decompress;
import com.ixtadex.utils.SharedPrefs;
import com.ixtadex.utils.UtilAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DetailFragment extends Fragment{

    /**
     * Host activity, cast in onCreate and used for assets, resources, preferences and dialogs.
     */
    private TabsFragmentActivity activity;
    private TextView tvWord;
    private ImageView btnType;
    private View imgSound;
    private DictionnaryDB dictionnaryDB;
    private View view;
    private LinearLayout rootWord;
    private String lang;
    private SearchObject object;
    private String typeChinese;
    /**
     * Example texts for the simplified and traditional scripts. initLayout clears and refills
     * both, and setValue reads them right after it returns. Each entry ends with a blank line.
     */
    private LinkedList<String> listExampleSim = new LinkedList<String>();
    private LinkedList<String> listExampleTrad = new LinkedList<String>();

    
    /**
     * size of font in setting
     */
    private String fontSize;
    

    
    /**
     * progress dialog shown while extracting a sound file
     */
    ProgressDialog uzDialog;

    /**
     * boolean check finish play thai sound item
     */
    boolean isPlayThaiComplete = true;



    /**
     * boolean check have file in asset or in sdcard
     */
    boolean isFileinAsset = false;


    /**
     * data model result when query data for detail 
     */
    private ArrayList<HashMap<String, String>> mapRowResult;
    /**
     * action when click change type display chinese
     */
    View.OnClickListener onclickType = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the saved script preference. updateView then reruns setValue, which reads the
            // preference again and ignores the type it is passed, so the rows, the title and the
            // button icon all switch together.
            boolean isSim = SharedPrefs.getPreferenceBoolean(getActivity(), "setting_isSimplified", true );
            if( isSim ){
                SharedPrefs.setPreference(getActivity(), "setting_isSimplified", false);
            }else {
                SharedPrefs.setPreference(getActivity(), "setting_isSimplified", true);
            }
            updateView();
        }

    };

    /**
     * boolean identify add history of word to setting history or not
     */
    boolean isAddedHistory = false;
    /**
     * handler to inject in UI thread
     */
    Handler mUIHandler =  new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TabsFragmentActivity or this cast throws. The database is fetched
        // once here and reused by every setValue.
        activity = (TabsFragmentActivity) getActivity();
        dictionnaryDB = activity.getDB();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no container no view is built and findViewById is skipped, so the view fields stay
        // null and setValue cannot run on this instance.
        if (container == null) {
            return null;
        }
        // Read again on resume and in updateView. Only "small", "medium" and "big" change the text
        // appearance; any other value keeps the default.
        fontSize = SharedPrefs.getPreferenceString(getActivity(), "setting_font_size", "big");
        view = inflater.inflate(R.layout.detail_layout, container, false);
        // Must run before setValue, which uses btnType, tvWord and rootWord.
        findViewById(); 
        return view;
    }

    public void findViewById(){
        btnType = (ImageView)view.findViewById(R.id.btn_type);
        btnType.setOnClickListener(onclickType);
        tvWord = (TextView)view.findViewById(R.id.tv_word);
        imgSound = view.findViewById(R.id.img_sound);
        imgSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a Thai headword the header button plays the Thai clip named in the first
                // row. For any other headword it plays that row's Chinese clip sequence.
                if( lang.equalsIgnoreCase("th")){
                    // isPlayThaiComplete is false from a successful prepare until the clip
                    // completes, so taps during playback are ignored.
                    if(!isPlayThaiComplete)return;
                    HashMap<String, String> firstRow = mapRowResult.get(0);
                    final String tagSoundString = firstRow.get("thai_sound");
                    // A copy already extracted to storage is used before the bundled asset.
                    File file = new File(ApplicationConfig.PATH_FILE_SOUND_ZIP+"/th_sound/"+tagSoundString+".mp3");
                    if(file.exists()){
                        playThaiSoundSdCard(tagSoundString);
                    }else{
                        MediaPlayer player;
                        try{
                            AssetFileDescriptor afd =  activity.getAssets().openFd("soundthai/"+tagSoundString+".mp3");
                            player = new MediaPlayer();
                            player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                            afd.close();
                        } catch (IllegalStateException e) {
                            player = null;
                        } catch (IOException e) {
                            unzipFile(tagSoundString);
                            return;
                        }
                        if(player != null){
                            try{
                                player.prepare();
                                // The lock is taken only after prepare succeeds, so a failed
                                // prepare leaves taps enabled.
                                isPlayThaiComplete = false;
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        // Releasing the player here and clearing the flag lets the
                                        // next tap play again.
                                        arg0.release();
                                        isPlayThaiComplete = true;
                                    }
                                });
                                player.start();
                            } catch (IllegalStateException | IOException e) {
                                player.release();
                                isPlayThaiComplete = true;
                                showDialogwarning(false);
                            }
                        }
                    }
                }else{
                    HashMap<String, String> firstRow = mapRowResult.get(0);
                    String tagSoundString = "";
                    // The sound-type setting decides which column supplies the clip names.
                    String tag = SharedPrefs.getPreferenceString( activity, "setting_sound_type", "mandarin");
                    if( tag.equalsIgnoreCase("cantonese") ){
                        tagSoundString = firstRow.get("cantonese_sound");
                    }else{
                        tagSoundString = firstRow.get("mandarin_sound");
                    }
                    try{
                        // Clip names are separated by spaces. A tag of two names gives an arr of
                        // length 2, and playsound plays both clips in sequence.
                        String[] arr = tagSoundString.split(" ");
                        // "th" is passed on purpose. In playsound it selects the Chinese folders
                        // (soundpinyin or soundjyutping), and it tells checkHaveSound that a
                        // missing clip means a warning rather than an extraction.
                        playsound( arr, "th");
                    }catch (Exception e) {
                        return;
                    }
                    
                }
            }
        });
        rootWord = (LinearLayout)view.findViewById(R.id.root_word);
    }
    /**
     * Plays one extracted Thai clip from storage. It is called from the header button and from
     * checkHaveSound, and the latter can run on the extraction thread.
     */
    private void playThaiSoundSdCard(String tagSoundString){
        if(!isPlayThaiComplete )return ;
        MediaPlayer player = new MediaPlayer();
        try{
            player.setDataSource(ApplicationConfig.PATH_FILE_SOUND_ZIP + "/th_sound/"+tagSoundString+".mp3");
            player.prepare();
            // Same lock as the header button, so this clip and an asset clip cannot overlap.
            isPlayThaiComplete = false;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                    isPlayThaiComplete = true;
                    // Closes the progress dialog opened by unzipFile once the extracted clip has
                    // played.
                    hideUnzipingDialog();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    isPlayThaiComplete = true;
                    hideUnzipingDialog();
                    // Returning true marks the error as handled, so the completion listener is not
                    // called as well.
                    return true;
                }
            });
            player.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            player.release();
            isPlayThaiComplete = true;
            hideUnzipingDialog();
        }catch (IOException e) {
            player.release();
            isPlayThaiComplete = true;
            hideUnzipingDialog();
            showDialogwarning(false);
        }
    }

    /**
     * True while a worker thread is extracting. A second request made meanwhile is ignored, with
     * no dialog and no playback.
     */
    private boolean unzipping = false;
    private void unzipFile(final String tagSoundString){
        if(!unzipping){
            unzipping = true;
            // The dialog stays up until playThaiSoundSdCard finishes or checkHaveSound shows a
            // warning.
            showUnzipingDialog();
            new Thread(new Runnable(){
                @Override
                public void run() {
                    String fileString = ApplicationConfig.PATH_FILE_SOUND_ZIP+"/th_sound/"+tagSoundString+".mp3";
                    // The archive is stored by Tab3Fragment under the MD5 of
                    // DOWNLOAD_SOUND_URL, inside PATH_FILE_SOUND.
                    try (ZipFile zipFile = Decompress.getZipFile(ApplicationConfig.PATH_FILE_SOUND+"/"+ CreateFile.generateMd5(ApplicationConfig.DOWNLOAD_SOUND_URL))) {
                        // The entry path inside the archive mirrors the target path under
                        // PATH_FILE_SOUND_ZIP.
                        ZipEntry ent = zipFile.getEntry("th_sound/"+tagSoundString+".mp3");
                        File f = new File(ApplicationConfig.PATH_FILE_SOUND_ZIP+"/th_sound");
                        if (!f.exists()) {
                            // mkdir creates only the last folder level. If PATH_FILE_SOUND_ZIP
                            // itself is absent, the FileOutputStream below throws and the catch
                            // deletes the partial file.
                            f.mkdir();
                        }
                        try (InputStream inputStream = zipFile.getInputStream(ent);
                                FileOutputStream fOutputStream= new FileOutputStream(fileString)) {
                            // Copies in 10000-byte chunks until read returns no more bytes.
                            byte [] buff = new byte[10000];
                            int len;
                            while((len = inputStream.read(buff))>0){
                                fOutputStream.write(buff, 0, len);
                            }
                        }
                    } catch (Exception ex){
                        // Removes a partial file so later exists() checks do not treat a truncated
                        // clip as extracted.
                        File f = new File(fileString);
                        if (f.exists()) {
                            f.delete();
                        }
                        ex.printStackTrace();
                    }
                    // The empty folder and checkZipFile=false give a lookup that cannot start
                    // another extraction. If the file now exists it is played; if extraction
                    // failed, a warning is shown and the dialog hidden. This runs on the worker
                    // thread.
                    checkHaveSound("", new String[]{tagSoundString}, false, false);
                    // Cleared only after that check, so requests arriving while checkHaveSound
                    // runs are still ignored.
                    unzipping = false;
                }
            }).start();
            
        }
    
    }

    
    /**
     * Fills the screen for one entry. The type argument is overwritten from the script preference,
     * and detail is only stored so that onResume and updateView can call this again with the same
     * arguments.
     */
    public void setValue(String lang,SearchObject obj,String type, String detail) {
        boolean isSim = SharedPrefs.getPreferenceBoolean(getActivity(), "setting_isSimplified", true );
        if(isSim){
            // The button shows the script a tap will switch to, not the current one.
            type = "chinese_simplified";
            btnType.setImageResource(R.drawable.traditional);
        }else{
            type = "chinese_traditional";
            btnType.setImageResource(R.drawable.simplified);
        }

        this.lang = lang;
        object = obj;
        detailString = detail;
        typeChinese = type;
        String searchTxt = "";
        // "th" marks a Thai headword: details come from getDetailThai, and initLayout renders the
        // rows as Chinese.
        if( lang.equalsIgnoreCase("th") ){
            tvWord.setText(obj.getThais());
            mapRowResult = dictionnaryDB.getDetailThai(obj.getThais());
            searchTxt = obj.getThais();
        }else{
            String titleString = "";
            if(isSim){
                titleString = obj.getChinese_simplifieds();
                mapRowResult = dictionnaryDB.getDetailChinese(type, titleString);
            }else{
                titleString = obj.getChinese_traditionals();
                mapRowResult = dictionnaryDB.getDetailChinese(type, titleString);
            }
            searchTxt = titleString;

            // A title such as "A--B" is shown as "A" plus its romanization, while searchTxt keeps
            // the full title for the history entry.
            if(titleString.contains("--")){
                String arr[] = titleString.split("--");
                titleString = arr[0];
            }
            tvWord.setText(titleString);
            String soundTypeString = SharedPrefs.getPreferenceString(getActivity(), "setting_sound_type", "mandarin");
            // This replaces the text set just above with the title followed by Jyutping or pinyin,
            // according to the sound setting.
            if(soundTypeString.equalsIgnoreCase("cantonese")){
                tvWord.setText(titleString +" "+obj.getJyutping());
            }else{
                tvWord.setText(titleString +" "+obj.getPinYin());
            }
        }
        // This local view shadows the field of the same name. _type 1 renders Thai rows for a
        // Chinese headword, and _type 0 renders Chinese rows for a Thai one.
        View view = null;
        if( !lang.equalsIgnoreCase("th")){
            view = initLayout(mapRowResult,1);
        }else{
            view = initLayout(mapRowResult,0);
        }
        // Removing the old views first keeps reruns from onResume and updateView from stacking
        // duplicate rows.
        rootWord.removeAllViews();
        rootWord.addView(view);
        TextView tvExample = new TextView(activity);
        StringBuilder strB = new StringBuilder();

        // The lists must be read after initLayout has refilled them; read earlier, they would hold
        // the previous entry's examples.
        if( type.equalsIgnoreCase("chinese_simplified")){
            for (String str : listExampleSim) {
                strB.append(str);
            }
        }else{
            for (String str : listExampleTrad) {
                strB.append(str);
            }
        }
        tvExample.setText(strB.toString());
        LinearLayout.LayoutParams exampleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT , 1 );
        tvExample.setLayoutParams(exampleParams);
        rootWord.addView(tvExample);
        //change size text according to setting
        if(fontSize.equalsIgnoreCase("small")){
            tvWord.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Small);
            tvExample.setTextAppearance(getActivity(),android.R.style.TextAppearance_DeviceDefault_Small);
        }else if(fontSize.equalsIgnoreCase("medium")){
            tvWord.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Medium);
            tvExample.setTextAppearance(getActivity(),android.R.style.TextAppearance_DeviceDefault_Medium);
        }else if(fontSize.equalsIgnoreCase("big")){
            tvWord.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
            tvExample.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
        }
        ArrayList<String> hList = null;
        // The "history" preference holds entries separated by "###", each written as
        // "id,type,lang,searchTxt".
        int sizeHistory = SharedPrefs.getPreferenceInt(getActivity(), "setting_history_size", 15 );
        String historyRaw = SharedPrefs.getPreferenceString(activity, "history", "");
        String[] historyIdArr = historyRaw.split("###");
        hList = new ArrayList<String>(Arrays.asList(historyIdArr));
        String hItemString = obj.getId()+","+type+","+lang+","+searchTxt;
        // Written once per fragment instance, because onResume and updateView rerun setValue.
        if(!isAddedHistory){
            StringBuilder hisBuilder = new StringBuilder();
            // Removes the first earlier entry with the same id, so a revisited word moves to the
            // end instead of appearing twice.
            for(int i = 0 ; i < hList.size() ; i++){
                String id = hList.get(i).split(",")[0];
                if(id.equals(obj.getId())){
                    hList.remove(i);
                    break;
                }
            }
            hList.add(hItemString);
            int i = 0;
            // Keeps only the newest sizeHistory entries. With sizeHistory 15 and 17 entries, i
            // starts at 2 and the two oldest are dropped.
            if(hList.size() > sizeHistory){
                i = hList.size() - sizeHistory;
            }
            for(; i < hList.size() ; i++){
                if(hisBuilder.length() > 0){
                    hisBuilder.append("###");
                }
                hisBuilder.append(hList.get(i));
            }
            isAddedHistory = true;
            // Saved oldest first, newest last.
            SharedPrefs.setPreference(activity, "history", hisBuilder.toString());
        }
    }

    /**
     * @param _type is determine thai or chinese
     */
    public View initLayout(ArrayList<HashMap<String, String>> mapRowResult , final int _type){
        // With no rows, null is returned and no row views are built.
        if(mapRowResult == null){
            return null;
        }
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootParams.setMargins(0, 20, 0, 0);
        rootView.setLayoutParams(rootParams);
        int size = mapRowResult.size();

        // Cleared before the loop, so the examples gathered cover only the rows of this entry.
        listExampleSim.clear();
        listExampleTrad.clear();
        for (int i = 0; i < size; i++) {
            RelativeLayout rootItem = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rootItemparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rootItem.setLayoutParams(rootItemparams);
            rootItemparams.setMargins(0, 40, 0, 0 );
            rootView.addView(rootItem);

            // Row ids are 200+i for text and 600+i for the sound icon. The LEFT_OF rule below uses
            // the icon id to keep the text from running under the icon.
            int idTV = 200 + i;
            TextView tv = new TextView(activity);
            tv.setId(idTV);
            if(fontSize.equalsIgnoreCase("small")){
                tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Small);
            }else if(fontSize.equalsIgnoreCase("medium")){
                tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Medium);
            }else if(fontSize.equalsIgnoreCase("big")){
                tv.setTextAppearance(getActivity(), android.R.style.TextAppearance_DeviceDefault_Large);
            }
            HashMap<String, String> rowText = mapRowResult.get(i);

            //Implement LayoutParams and tag sound image
            ImageView imgSound = new ImageView(activity);
            int id = 600 + i;
            imgSound.setId(id);
            // These params are replaced before the icon is added to its row.
            RelativeLayout.LayoutParams rootImgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            rootImgParams.setMargins(5, 0, 0, 0);
            imgSound.setImageResource(R.drawable.bt_sound);
            imgSound.setLayoutParams(rootImgParams);
            imgSound.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tag is the row's sound column set below. A null tag shows a warning, and
                    // for Chinese rows (_type 0) that is the "No audio found!" dialog.
                    String tag = (String) view.getTag();
                    if(tag != null){
                        String[]arrSound = tag.trim().split(" ");
                        // lang is passed as it stands. A Thai headword ("th") has Chinese rows,
                        // and "th" selects the Chinese folders in playsound; other headwords play
                        // from soundthai.
                        playsound(arrSound, lang);
                    }else {
                        showDialogwarning(_type == 0);
                    }

                }
            });

            // _type 0 rows show the Chinese text in the current script plus pinyin or Jyutping,
            // and the clip tag follows the same sound setting.
            if(_type == 0){
                //chinese language
                String text = (i + 1) + ". "+ (typeChinese.equalsIgnoreCase("chinese_traditional")?rowText.get("chinese_traditional"):rowText.get("chinese_simplified"));
                String soundType = SharedPrefs.getPreferenceString(activity, "setting_sound_type", "mandarin");
                String soundReadText = "";
                if(soundType.equalsIgnoreCase("cantonese")){
                    soundReadText = rowText.get("jyutping");
                }else{
                    soundReadText = rowText.get("pinyin");
                }
                if(soundReadText!=null){
                    text +=" "+soundReadText;
                }
                tv.setText(text);
                String tagSound;
                if(soundType.equalsIgnoreCase("cantonese")){
                    tagSound = rowText.get("cantonese_sound");
                }else{
                    tagSound = rowText.get("mandarin_sound");
                }
                imgSound.setTag(tagSound);
            }else{
                //thai language
                String text = (i + 1) + ". " +rowText.get("thai");
                if(text!=null){
                    tv.setText(text);
                }
                String tagSound = rowText.get("thai_sound");
                imgSound.setTag(tagSound);
            }
            
            // Each row has up to 20 example slots, keyed detail_1t to detail_20t. A pair is kept
            // only when both its Thai and its Chinese text are non-blank, and it is stored as a
            // Thai line, a Chinese line and a blank line.
            for (int j = 1; j < 21; j++) {
                String tagTh = "detail_" + j + "t";
                String exampleChSim = rowText.get("detail_" + j + "sc");
                String exampleChTrd = rowText.get("detail_" + j + "tc");
                String exampleTh = rowText.get(tagTh);
                if (exampleTh != null && exampleTh.trim().length() > 0 && exampleChSim != null && exampleChSim.trim().length()>0) {
                    String example = exampleTh +System.getProperty("line.separator")+ exampleChSim + System.getProperty("line.separator")+ System.getProperty("line.separator");
                    listExampleSim.add(example);
                }
                if (exampleTh != null && exampleTh.trim().length() > 0 && exampleChTrd != null && exampleChTrd.trim().length()>0) {
                    String example = exampleTh + System.getProperty("line.separator")+ exampleChTrd + System.getProperty("line.separator") + System.getProperty("line.separator");
                    listExampleTrad.add(example);
                }
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(0, 40, 0, 40);
            imgSound.setLayoutParams(params);
            rootItem.addView(imgSound);


            RelativeLayout.LayoutParams paramTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramTv.addRule(RelativeLayout.CENTER_VERTICAL);
            paramTv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramTv.addRule(RelativeLayout.LEFT_OF,id);
            paramTv.setMargins(0, 40, 20, 40);
            tv.setLayoutParams(paramTv);
            rootItem.addView(tv);

            ImageView line = new ImageView(activity);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A line1 separator goes between rows but not after the last one; line2 below closes
            // the whole list.
            if( i != size -1){
                line.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.line1));
                line.setLayoutParams(lineParams);
                rootItem.addView(line);
            }
        }
        ImageView line = new ImageView(activity);
        line.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.line2));
        rootView.addView(line);
        return rootView;
    }

    /**
     * Players for the current sequence, kept in the order they were reported prepared.
     */
    ArrayList<MediaPlayer> listMediaPlayers = new ArrayList<MediaPlayer>();
    

    MediaPlayer media;
    /**
     * Index of the next player to start; reset at the start of each playsound call.
     */
    int count = 0;
    /**
     * Plays a sequence of clips named in arr, one after another. isPlayFinish blocks a new
     * sequence until the last clip completes or setup fails.
     */
    protected synchronized void playsound(final String[] arr, String lang) {
       if(!isPlayFinish)return;
        isPlayFinish = false;
        listMediaPlayers.clear();
        String folderName = "";
        // "th" selects the Chinese folders according to the sound setting; Cantonese files carry
        // the "can_" prefix. Any other lang selects soundthai.
        if(lang.equalsIgnoreCase("th")){
            String tag = SharedPrefs.getPreferenceString( activity, "setting_sound_type", "mandarin");
            if( tag.equalsIgnoreCase("cantonese") ){
                folderName = "soundjyutping/can_";
            }else{
                folderName = "soundpinyin/";
            }
        }else{
            folderName = "soundthai/";
        }
        // With lang "th", a missing clip produces a warning instead of triggering extraction.
        boolean isContinue = checkHaveSound(folderName,arr,true, lang.equalsIgnoreCase("th"));
        // False means checkHaveSound has already started storage playback or extraction, or has
        // shown a warning, so only the lock needs releasing.
        if(!isContinue){
            isPlayFinish = true;
            return;
        }
        try {
            count = 0;
            // One player per clip name, with each name trimmed.
            for(int i = 0 ; i < arr.length ; i++){
                MediaPlayer player = null;
                if(isFileinAsset){
                    AssetFileDescriptor afd =  activity.getAssets().openFd(folderName+arr[i].trim()+".mp3");
                    player = new MediaPlayer();
                    player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                    afd.close();
                }else{
                    player = new MediaPlayer();
                    player.setDataSource(ApplicationConfig.PATH_FILE_SOUND_ZIP + "/th_sound/"+arr[i].trim()+".mp3");
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        listMediaPlayers.add(mp);
                        // start playing in sequence once every part is prepared
                        if(listMediaPlayers.size() == arr.length && listMediaPlayers.size()>0 ){
                            media = listMediaPlayers.get(count++);
                            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    media.stop();
                                    media.release();
                                    media = null;
                                    if(count < listMediaPlayers.size()){
                                        media = listMediaPlayers.get(count++);
                                        // The same listener is reused so that the chain continues
                                        // to the end.
                                        media.setOnCompletionListener(this);
                                        media.start();
                                    }else {
                                        isPlayFinish = true;
                                    }
                                }
                                
                            });
                            media.start();
                            
                        }
                    
                    }
                });
                player.prepare();

            }
    
            
        } catch (IllegalArgumentException e) {
            // A failure anywhere in setup releases the lock, so a later tap can try again.
            isPlayFinish = true;
            Log.e("error", "IllegalArgumentException");
        } catch (IllegalStateException e) {
            isPlayFinish = true;
            Log.e("error", "IllegalStateException");
        } catch (IOException e) {
            isPlayFinish = true;
            // The warning uses the Chinese wording when lang is "th", matching the folder choice
            // above.
            showDialogwarning(lang.equalsIgnoreCase("th"));
    
        }

    }
    private boolean isPlayFinish = true;

    /**
     * check have file play in asset or sdcard
     */
    private boolean checkHaveSound(String folderName, String[] arr, boolean checkZipFile, boolean chineseSound){
        boolean canplay = true;
        try{
            activity.getAssets().open(folderName+arr[0].trim()+".mp3").close();
            isFileinAsset = true;
            hideUnzipingDialog();
        }catch (IOException e) {
            // A missing Chinese clip is never extracted; it only produces the warning.
            if(chineseSound){
                hideUnzipingDialog();
                showDialogwarning(true);
                canplay = false;
            }else{
                File file = new File(ApplicationConfig.PATH_FILE_SOUND_ZIP+"/th_sound/"+arr[0].trim()+".mp3");
                // When called from playsound, a clip not yet extracted starts unzipFile. unzipFile
                // calls back with checkZipFile false, so extraction is not started twice for one
                // tap.
                if(checkZipFile && !file.exists()){
                    unzipFile(arr[0].trim());
                    canplay = false;
                }else{
                    File file2 = new File(ApplicationConfig.PATH_FILE_SOUND_ZIP+"/th_sound/"+arr[0].trim()+".mp3");
                    if(file2.exists()){
                        // Plays only the first clip from storage and returns false so playsound
                        // does not continue.
                        playThaiSoundSdCard(arr[0].trim());
                        canplay = false;
                    }else if(!file2.exists()){
                        showDialogwarning(false);
                        hideUnzipingDialog();
                        canplay = false;
                    }else{
                        isFileinAsset = false;
                        hideUnzipingDialog();
                    }
                }
            }
        }
        return canplay;
    }

    @Override
    public void onResume() {
        super.onResume();
        // lang is null until setValue has run once. After that, coming back re-renders with the
        // current font size and script settings.
        if(lang != null){
            fontSize = SharedPrefs.getPreferenceString(getActivity(), "setting_font_size", "big");
            setValue(lang, object, typeChinese, detailString);
        }
    }
    private String detailString;
    /**
     * Refreshes the script button icon, then reruns setValue with the current font and script
     * settings once an entry has been shown.
     */
    public void updateView(){
        boolean isSim = SharedPrefs.getPreferenceBoolean(getActivity(), "setting_isSimplified", true );
        if(isSim){
            btnType.setImageResource(R.drawable.traditional);
        }else{
            btnType.setImageResource(R.drawable.simplified);
        }
        if(lang != null){
            fontSize = SharedPrefs.getPreferenceString(getActivity(), "setting_font_size", "big");
            setValue(lang, object, typeChinese, detailString);
        }
    }

    /**
     * Posted to mUIHandler so it can be called from the extraction thread. If chineseSound is true
     * or the "isDownloaded" preference is set, the dialog reads "No audio found!"; otherwise it
     * shows the detail_dialog_download text. The listener ignores the result.
     */
    private void showDialogwarning(final boolean chineseSound){
        mUIHandler.post(new Runnable() {
    
            @Override
            public void run() {
                boolean isDownloaded = SharedPrefs.getPreferenceBoolean(activity, "isDownloaded", false);
                if(isDownloaded || chineseSound){
                    UtilAlertDialog.showConfirmDialog(activity, new AlertDialogListener() {
        
                        @Override
                        public void onConfirmDialog(int requestcode, int resultcode) {
                        }
                    }, "No audio found!", activity.getString(R.string.txt_Ok), null, null, 100);
                }else{
                    String msg = activity.getString(R.string.detail_dialog_download);
                    UtilAlertDialog.showConfirmDialog(activity, new AlertDialogListener() {
        
                        @Override
                        public void onConfirmDialog(int requestcode, int resultcode) {
                        }
                    }, msg, activity.getString(R.string.txt_Ok), null, null, 100);
                }
            }
        });
    }
    /**
     * ProgressDialog.show creates and displays the dialog the first time; the instance is kept and
     * shown again on later calls.
     */
    private void showUnzipingDialog(){
        mUIHandler.post(new Runnable() {
    
            @Override
            public void run() {
                if(uzDialog == null){
                    uzDialog = ProgressDialog.show(getActivity(), "Loading...", "Loading...");
                }
                uzDialog.show();
            }
        });
    }
    /**
     * Only dismisses the dialog, so it can be reused. Because both calls are posted, a hide queued
     * after a show runs after it.
     */
    private void hideUnzipingDialog(){
        mUIHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if(uzDialog!=null){
                    uzDialog.dismiss();
                }
                

            }
        });
    
    }
    
}
