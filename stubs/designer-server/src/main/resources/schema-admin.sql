-- Admin area of the stand-in: runtime-mode (infosheet) privileges, display schemes, and the time
-- of a session's last call (for View Active Sessions).

-- privilege_level: an InfoPrivilegeLevel name (INFO_PRIV_READ, INFO_PRIV_WRITE, INFO_PRIV_EXPORT)
CREATE TABLE info_privilege (
    user_name       VARCHAR(100) NOT NULL,
    instrument_id   INT NOT NULL,
    instrument_mode VARCHAR(50) NOT NULL,
    privilege_level VARCHAR(30) NOT NULL,
    PRIMARY KEY (user_name, instrument_id, instrument_mode)
);

-- Colours are six hex digits (RRGGBB); font size a signed step such as +0 or -1.
CREATE TABLE display_scheme (
    display_scheme             VARCHAR(100) PRIMARY KEY,
    screen_font                VARCHAR(50),
    screen_font_size           VARCHAR(10),
    screen_q_text_color        VARCHAR(6),
    screen_default_text_color  VARCHAR(6),
    screen_q_name_display_color VARCHAR(6),
    screen_fade_color          VARCHAR(6),
    screen_bg_color            VARCHAR(6),
    screen_min_max_color       VARCHAR(6),
    screen_matrix_color_dark   VARCHAR(6),
    screen_matrix_color_light  VARCHAR(6),
    screen_dknow_refuse_color  VARCHAR(6),
    screen_help_link_color     VARCHAR(6),
    screen_comment_link_color  VARCHAR(6),
    screen_roster_link_color   VARCHAR(6)
);

ALTER TABLE user_session ADD COLUMN last_active TIMESTAMP;
