package com.dorbevan.framework.service.telcomm;

import com.dorbevan.framework.service.music.MusicPlayService;

/**
 * HudSystem的HFMusicPlayService: 与MusicPlayService是同一个服务
 */
public class HFMusicPlayService extends MusicPlayService {
}
