/*
 * Holds one schedule slot in fields exposed through getters; nothing validates or converts values
 * after parsing. Start and end times stay the strings received, so any comparison or formatting is
 * left to callers. RelatedProgramBean holds the programme name, updated_at, support_bitrates and
 * live announcers. BackPlayInfoBean holds the four strings aac24, aac64, ts24 and ts64. Nested
 * objects and lists missing from the JSON are left null, so callers must check getRelated_program,
 * getBack_play_info and the lists before use.
 */
package com.dorbevan.media.provider.model.xmly.bean;

import java.util.List;

/**
 * One entry of a radio's programme schedule (Ximalaya open API), read from its JSON by Gson.
 */
public class Schedule {
    private long id;
    private long radio_id;
    private String start_time;
    private String end_time;
    private RelatedProgramBean related_program;
    private BackPlayInfoBean back_play_info;

    public long getId() {
        return id;
    }

    public long getRadio_id() {
        return radio_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public RelatedProgramBean getRelated_program() {
        return related_program;
    }

    public BackPlayInfoBean getBack_play_info() {
        return back_play_info;
    }

    @Override
    public String toString() {
        // Omits the nested programme and back-play objects.
        return "Schedule{id=" + id + ", radio_id=" + radio_id + ", start_time='" + start_time + "', end_time='" + end_time + "'}";
    }

    public static class RelatedProgramBean {
        private long id;
        private String program_name;
        private long updated_at;
        /**
         * Integer list, so each value is boxed; null when the key is absent.
         */
        private List<Integer> support_bitrates;
        private List<LiveAnnouncersBean> live_announcers;

        public long getId() {
            return id;
        }

        public String getProgram_name() {
            return program_name;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public List<Integer> getSupport_bitrates() {
            return support_bitrates;
        }

        public List<LiveAnnouncersBean> getLive_announcers() {
            return live_announcers;
        }

        public static class LiveAnnouncersBean {
            private long id;
            private String nickname;

            public long getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }

    public static class BackPlayInfoBean {
        private String aac24;
        private String aac64;
        private String ts24;
        private String ts64;

        public String getAac24() {
            return aac24;
        }

        public String getAac64() {
            return aac64;
        }

        public String getTs24() {
            return ts24;
        }

        public String getTs64() {
            return ts64;
        }
    }
}
