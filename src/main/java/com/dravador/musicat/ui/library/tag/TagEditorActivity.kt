/*
 * Edits the tags of one song, of every song in an album, or of every song across an artist's
 * albums, chosen by the Serializable passed under the "data" key. onCreate sets the view model's
 * mode and song list, builds the views, starts tag loading through a callback and connects to the
 * music service. Typed edits move from the layout into the shared tagInfo through
 * readInputsToTagInfo, and the back check, save and rotation paths all call it first so they work
 * on current text. bindTagInfo writes tagInfo back into whatever binding is current.
 */
package com.dravador.musicat.ui.library.tag

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import ca.TagEditorBinding
import cb.ConfirmDiscardCallback
import cb.SaveResultCallback
import cb.ScrollChangedListener
import cb.TagEditorBackHandler
import cb.TagEditorCallback
import cb.TagEditorClickListener
import cb.TagEditorViewModel
import coil.load
import com.dravador.musicat.R
import com.dravador.musicat.service.MusicService
import eb.BaseMusicActivity
import eb.ThemeHelper
import fa.ActivityUtils
import fa.Album
import fa.Artist
import fa.CoverImageSource
import fa.Song
import fa.TagInfo
import ha.AppSettings
import ha.ArtworkHelper
import ha.ScreenHelper
import ia.MusicServiceConnector
import java.io.Serializable
import java.util.ArrayList
import nd.ActivityResultDispatcher
import o1.TagEditorMenuListener
import qa.CoverLoadListener
import qa.FragmentBackHandler
import s7.UiUtils
import w9.Logger
import wa.MenuUpdateRunnable

class TagEditorActivity : BaseMusicActivity() {

  /**
   * Reassigned in onCreate and again on each configuration change, so views must always be reached
   * through it rather than held elsewhere.
   */
  lateinit var binding: TagEditorBinding

  val settings = AppSettings.get()
  private val viewModel: TagEditorViewModel by viewModels()
  /**
   * Its fields are overwritten in place by readInputsToTagInfo and shown by bindTagInfo.
   */
  var tagInfo = TagInfo.EMPTY
  val callback = TagEditorCallback(this, 0)
  val backHandler = TagEditorBackHandler(this)
  /**
   * Remembers the delayed enable so a later disable can cancel it before it runs.
   */
  private var pendingApplyEnable: Runnable? = null

  fun getViewModel(): TagEditorViewModel = viewModel

  /** 설정에서 켜져 있는 필드만 검색어로 반환 */
  fun getSearchQueries(): ArrayList<String> {
    // Queries come in the order artist, album, title, and an empty field is skipped even if its
    // setting is on. With artist "A", album empty and title "T", and all three settings on, the
    // result is ["A", "T"]. If anything throws, whatever was already collected is returned.
    val queries = ArrayList<String>()
    try {
      val title = binding.title.text?.toString() ?: ""
      val album = binding.album.text?.toString() ?: ""
      val artist = binding.artist.text?.toString() ?: ""

      if (artist.isNotEmpty() && settings.searchByArtist.value()) queries.add(artist)
      if (album.isNotEmpty() && settings.searchByAlbum.value()) queries.add(album)
      if (title.isNotEmpty() && settings.searchByTitle.value()) queries.add(title)
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return queries
  }

  /** 변경된 태그가 있으면 무시할지 묻는 대화상자를 띄우고 true를 반환 */
  fun handleUnsavedChanges(): Boolean {
    // Refresh tagInfo from the fields first; otherwise isChanged would compare stale values.
    readInputsToTagInfo()
    if (getViewModel().isChanged(tagInfo)) {
      UiUtils.showConfirmDialog(this, null, getString(R.string.dialog_ask_ignore_changed_data),
        ConfirmDiscardCallback(this, 0))
      // True tells the caller to stop the back action; ConfirmDiscardCallback handles the dialog's
      // answer.
      return true
    }
    return false
  }

  fun setupViews() {
    // 툴바 메뉴 설정
    binding.run {
      toolbar.run {
        inflateMenu(R.menu.menu_tag_editor)

        // 상태바 색상 설정
        UiUtils.setStatusBarColor(this, ThemeHelper.primaryColor(), true)

        // 가사 검색은 단일 곡일 때만
        menu.findItem(R.id.item_search_lyrics)?.run {
          // Mode 0 is a single song.
          isVisible = getViewModel().mode == 0
        }
        // 이벤트 설정
        setNavigationOnClickListener(TagEditorClickListener(this@TagEditorActivity, 2))
        setOnMenuItemClickListener(
          TagEditorMenuListener(
            3, this@TagEditorActivity))
      }
      // 가수 이름으로 필드 표시
      songArtist.text = getViewModel().currentItem().artist
      // 디테일 필요한 필드 표시
      imageLayout.visibility = if (getViewModel().mode != 2) View.VISIBLE
      else View.GONE
      // Mode 2 also hides the album field. Modes 1 and 2 then hide the per-song fields, and mode 2
      // hides album artist, composer and genre as well.
      if (getViewModel().mode == 2) {
        albumLayout.visibility = View.GONE
      }


      if (getViewModel().mode == 1 || getViewModel().mode == 2) {
        songArtist.visibility = View.GONE
        titleLayout.visibility = View.GONE
        lyricsLayout.visibility = View.GONE
        commentLayout.visibility = View.GONE
        trackNumberLayout.visibility = View.GONE
        discNumberLayout.visibility = View.GONE
      }

      if (getViewModel().mode == 2) {
        albumArtistLayout.visibility = View.GONE
        composerLayout.visibility = View.GONE
        genreLayout.visibility = View.GONE
      }
      // 노래제목에 현재 트랙 이름 표시
      title.setText(getViewModel().currentItem().title)

      // The listener's integer selects its action: 2 for navigation, 0 and 1 for the two image
      // buttons.
      imageButton.setOnClickListener(TagEditorClickListener(this@TagEditorActivity, 0))
      imageSaveButton.setOnClickListener(TagEditorClickListener(this@TagEditorActivity, 1))

      // A new listener is registered on the current scrollView each time setupViews runs,
      // including after rotation.
      scrollView.viewTreeObserver.addOnScrollChangedListener(
        ScrollChangedListener(
          this@TagEditorActivity))
    }
  }

  /**
   * Progress is switched on before Coil starts loading source.data(). If the load fails, the
   * default artwork is shown. Hardware bitmaps are turned off so the decoded bitmap stays readable
   * in software.
   */
  fun loadCoverImage(source: CoverImageSource) {
    setProgressVisible(true)
    val image = binding.image
    val data = source.data()
    // Bitmap 또는 Url이 null 이라면 썸네일 이미지로 대체됨.
    image.load(data) {
      error(ArtworkHelper.getInstance().getDefaultArtwork(null, true, false))
      allowHardware(false)
      listener(CoverLoadListener(this@TagEditorActivity, source))
    }
  }

  /**
   * Every result goes to the dispatcher first. Only request 2404 with a returned URI replaces the
   * cover, so a cancelled picker with no data leaves it unchanged.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    ActivityResultDispatcher.dispatch(requestCode, resultCode)
    val uri = data?.data
    if (requestCode == 2404 && uri != null) {
      loadCoverImage(CoverImageSource(uri))
    }
  }

  override fun onBackPressed() {
    // A fragment in fragment_container that implements FragmentBackHandler is asked first, and if
    // it consumes the press nothing else happens. Otherwise the unsaved-changes check runs.
    if (supportFragmentManager.findFragmentById(R.id.fragment_container) is FragmentBackHandler) {
      if ((supportFragmentManager.findFragmentById(
          R.id.fragment_container) as FragmentBackHandler).handleBack()) {
        return
      }
    }
    if (handleUnsavedChanges()) return

    super.onBackPressed()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Typed text is captured before the old views are discarded. bindTagInfo then writes it into
    // the new layout and also reloads the cover.
    readInputsToTagInfo()
    binding = TagEditorBinding.bind(layoutInflater.inflate(
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) R.layout.activity_tag_editor_land else R.layout.activity_tag_editor,
      null))
    setContentView(binding.root)
    setupViews()
    bindTagInfo()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ActivityUtils.init()
    binding =
      TagEditorBinding.bind(layoutInflater.inflate(
        if (ScreenHelper.isLandscape()) R.layout.activity_tag_editor_land else R.layout.activity_tag_editor,
        null))
    setContentView(binding.root)

    // Restored state takes priority over the intent extra, so the same item reopens after
    // recreation. The "data" key matches the one used in onSaveInstanceState.
    val data = if (savedInstanceState != null) {
      savedInstanceState.getSerializable("data") as Serializable
    } else {
      intent.getSerializableExtra("data") as Serializable
    }
    getViewModel().data = data

    // 모드 0: 곡, 1: 앨범, 2: 아티스트
    when (data) {
      is Song -> {
        getViewModel().mode = 0
        getViewModel().songs = listOf(data)
      }
      is Album -> {
        getViewModel().mode = 1
        getViewModel().album = data
        getViewModel().songs = (data as Album?)!!.songs()
      }
      is Artist -> {
        getViewModel().mode = 2
        getViewModel().artist = data
        // The artist's songs are each album's songs joined in album order. map is used only for
        // its side effect.
        val songs = ArrayList<Song>()
        data.albums.map { album -> songs.addAll(album.songs()) }
        getViewModel().songs = songs
      }
      else -> {
        // Any other type ends creation with an exception.
        throw IllegalArgumentException("arg-data is must be Song, Album or Artist")
      }
    }
    // An empty current item counts as an initialization failure. A toast is shown and the activity
    // finishes before any views are set up.
    if (getViewModel().currentItem() == Song.EMPTY) {
      UiUtils.showToast(R.string.tag_init_error)
      finish()
      return
    }
    setupViews()
    // 프로그레스 바 가시성 설정
    setProgressVisible(true)
    // The load result comes back through the callback with argument 1.
    getViewModel().loadTagInfo(TagEditorCallback(this, 1))
    MusicServiceConnector.getInstance().connect(this, null, TagEditorCallback(this, 3))
  }

  companion object {

    val TAG: String = TagEditorActivity::class.simpleName ?: ""

    /**
     * Apply Menu의 렌더링 핵심 로직
     */
    fun updateApplyMenuItem(activity: TagEditorActivity, enabled: Boolean) {
      // If the apply item is missing, nothing happens. Enabling is delayed by 500 ms, while
      // disabling cancels any pending enable first. So enabling and then disabling within 500 ms
      // leaves the item disabled, instead of the late runnable turning it back on.
      val menuItem = activity.binding.toolbar.menu.findItem(R.id.item_apply)
      if (menuItem != null) {
        if (enabled) {
          // 메인 스레드에서 메시지 큐를 통해 메뉴 업데이트를 500ms 뒤로 지연
          val runnable = MenuUpdateRunnable(menuItem, enabled, 3)
          activity.pendingApplyEnable = runnable
          activity.binding.toolbar.postDelayed(
            runnable,
            500L)
        } else {
          activity.pendingApplyEnable?.let { activity.binding.toolbar.removeCallbacks(it) }
          activity.pendingApplyEnable = null
          menuItem.isEnabled = false
        }
      }
    }

    fun getMusicService(activity: TagEditorActivity): MusicService {
      // The service instance comes from the connector singleton.
      return MusicServiceConnector.getInstance().getService(activity)
    }
  }


  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    // Screen on
    if (AppSettings.get().keepScreenOn()) {
      // This is checked again on every resume, so a changed setting takes effect when the user
      // returns.
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
      window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
  }

  // 화면이 회전되거나 꺼졌다 다시 켜졌을 때 상태 유지를 위한 세이브
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Only the item being edited is stored; tagInfo is not.
    outState.putSerializable("data", getViewModel().data)
  }

  /**
   * 태그 정보를 화면에 표시합니다.
   */
  fun bindTagInfo() {
    // If a call throws, it is logged, and the fields after the failing one keep their previous
    // contents.
    try {
      binding.songArtist.setText(getViewModel().currentItem().artist)
      binding.title.setText(tagInfo.title)
      binding.album.setText(tagInfo.album)
      binding.artist.setText(tagInfo.artist)
      binding.albumArtist.setText(tagInfo.albumArtist)
      binding.composer.setText(tagInfo.composer)
      binding.genre.setText(tagInfo.genre)
      binding.lyrics.setText(tagInfo.lyrics)

      binding.comment.setText(tagInfo.comment)
      binding.trackNumber.setText(tagInfo.trackNumber)
      binding.discNumber.setText(tagInfo.discNumber)
      loadCoverImage(CoverImageSource(tagInfo.cover))
    } catch (e: Throwable) {
      Logger.d(TAG, e.toString())
    }
  }

  /**
   * 모든 곡의 태그를 업데이트합니다.
   */
  fun saveTags(checkDuplicated: Boolean) {
    readInputsToTagInfo()
    val mode = getViewModel().mode
    // Each mode requires its key field to be non-empty: the title for a song, the album for an
    // album, the artist for an artist. For example, mode 1 with an empty album shows the snackbar
    // and saves nothing. The message resource is the same in every mode.
    val isValid = when (mode) {
      0 -> !TextUtils.isEmpty(tagInfo.title)
      1 -> !TextUtils.isEmpty(tagInfo.album)
      else -> mode == 2 && !TextUtils.isEmpty(tagInfo.artist)
    }
    if (!isValid) {
      UiUtils.showSnackbar(binding.trackNumber, R.string.tag_save_empty_album)
      return
    }
    // Every song in the view model's list is saved, and checkDuplicated is passed along to the
    // result callback.
    ActivityResultDispatcher.saveAll(getViewModel().songs, SaveResultCallback(checkDuplicated, this, 1))
  }

  fun setProgressVisible(visible: Boolean) {
    // Visbility
    binding.progressbar.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun updateResolution() {
    val res = binding.imageResolution
    val cover = tagInfo.cover
    if (cover != null) {
      // A 500 by 500 cover shows "500x500", and a null cover hides the label.
      binding.imageResolution.text = "${cover.width}x${cover.height}"
      res.visibility = View.VISIBLE
    } else
      res.visibility = View.GONE
  }

  /**
   * Only the fields shown for the mode are read. Song-only fields are read in mode 0, the album in
   * modes 0 and 1, and the rest in every mode. Fields that are not read keep their earlier values,
   * and null text becomes "".
   */
  fun readInputsToTagInfo() {
    val mode = getViewModel().mode
    tagInfo.run {
      if (mode == 0) {
        title = binding.title.text?.toString() ?: ""
        lyrics = binding.lyrics.text?.toString() ?: ""
        comment = binding.comment.text?.toString() ?: ""
        trackNumber = binding.trackNumber.text?.toString() ?: ""
        discNumber = binding.discNumber.text?.toString() ?: ""

      }
      if (mode == 0 ||
        mode == 1) {
        album = binding.album.text?.toString() ?: ""
      }
      artist = binding.artist.text?.toString() ?: ""
      albumArtist = binding.albumArtist.text?.toString() ?: ""
      composer = binding.composer.text?.toString() ?: ""
      genre = binding.genre.text?.toString() ?: ""

    }
  }
}
