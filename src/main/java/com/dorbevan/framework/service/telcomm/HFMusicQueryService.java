package com.dorbevan.framework.service.telcomm;

import com.dorbevan.framework.service.music.MusicQueryService;

/**
 * HudSystem的HFMusicQueryService: 与MusicQueryService是同一个服务
 */
public class HFMusicQueryService extends MusicQueryService {
}
