-- The app's bundled database (assets/yg1.db), made from this file by build/android-resources.sh with sqlite3.
-- DatabaseHelper copies it on first run and replaces it when databaseVersion is raised.
PRAGMA user_version = 4;

CREATE TABLE yg_categories (C_ID INTEGER PRIMARY KEY, C_DESCRIPTION TEXT, C_SELECTED INTEGER);
CREATE TABLE yg_media (M_ID INTEGER PRIMARY KEY, M_VIDEO_REF TEXT, M_TITLE TEXT, M_DESCRIPTION TEXT, M_LENGTH TEXT,
    M_LATITUDE REAL, M_LONGITUDE REAL, M_CREDITS TEXT, M_CATEGORY_ID INTEGER, M_GUIDE TEXT);
CREATE TABLE yg_watched (W_ID INTEGER PRIMARY KEY AUTOINCREMENT, W_VIDEO_REF TEXT, W_COUNT INTEGER);
CREATE TABLE yg_random (R_ID INTEGER);
CREATE TABLE yg_amazing (A_ID INTEGER PRIMARY KEY, A_VIDEO_REF TEXT);
CREATE TABLE yg_events (E_ID INTEGER PRIMARY KEY AUTOINCREMENT, E_EVENT_ID TEXT, E_TITLE TEXT, E_DESCRIPTION TEXT,
    E_VENUE TEXT, E_OCCURING TEXT, E_PRICE TEXT, E_LATITUDE REAL, E_LONGITUDE REAL, E_EVENTURL TEXT, E_IMAGE128 TEXT,
    E_START_TIME TEXT, E_END_TIME TEXT, E_ALL_DAY TEXT, E_FREE TEXT, E_CATEGORY TEXT, E_SUBCATEGORY1 TEXT, E_SUBCATEGORY2 TEXT);
CREATE TABLE yg_attractions (AT_ID INTEGER PRIMARY KEY AUTOINCREMENT, AT_DESTID INTEGER, AT_SEOID INTEGER, AT_TITLE TEXT,
    AT_CITY TEXT, AT_ADDRESS TEXT, AT_RATING REAL, AT_LATITUDE REAL, AT_LONGITUDE REAL, AT_ATTRACTIONURL TEXT,
    AT_THUMBNAIL TEXT, AT_DATECREATED TEXT);
CREATE TABLE yg_tours (T_ID INTEGER PRIMARY KEY AUTOINCREMENT, T_DESTID INTEGER, T_TOURCODE TEXT, T_TITLE TEXT,
    T_DESCRIPTION TEXT, T_PRICE TEXT, T_CURRENCY TEXT, T_RATING REAL, T_CITY TEXT, T_TOURURL TEXT, T_TOURTHUMBNAIL TEXT,
    T_DATECREATED TEXT);
CREATE TABLE yg_destinations (D_DESTID INTEGER PRIMARY KEY, D_NAME TEXT, D_LAT REAL, D_LNG REAL, D_PARENT_ID INTEGER,
    D_TYPE TEXT, D_SORT_ORDER INTEGER);
CREATE TABLE yg_cityregion (CR_DESTID INTEGER PRIMARY KEY, CR_NAME TEXT, CR_LAT REAL, CR_LNG REAL, CR_PARENT_ID INTEGER,
    CR_TYPE TEXT, CR_SORT_ORDER INTEGER);
CREATE TABLE yg_weather (StationId INTEGER PRIMARY KEY, StationName TEXT, S_Lat REAL, S_Lon REAL, S_Elev REAL, Year INTEGER, MNT01 REAL, MNT02 REAL, MNT03 REAL, MNT04 REAL, MNT05 REAL, MNT06 REAL, MNT07 REAL, MNT08 REAL, MNT09 REAL, MNT10 REAL, MNT11 REAL, MNT12 REAL, MXT01 REAL, MXT02 REAL, MXT03 REAL, MXT04 REAL, MXT05 REAL, MXT06 REAL, MXT07 REAL, MXT08 REAL, MXT09 REAL, MXT10 REAL, MXT11 REAL, MXT12 REAL, PCP01 REAL, PCP02 REAL, PCP03 REAL, PCP04 REAL, PCP05 REAL, PCP06 REAL, PCP07 REAL, PCP08 REAL, PCP09 REAL, PCP10 REAL, PCP11 REAL, PCP12 REAL);
CREATE TABLE yg_syscontrol (SC_KEY TEXT PRIMARY KEY, SC_DESC TEXT, SC_VALUE TEXT);

INSERT INTO yg_syscontrol VALUES ('REFRESH_DESTINATIONS', 'Date the destinations were last fetched', '2026-12-01');

INSERT INTO yg_categories (C_ID, C_DESCRIPTION, C_SELECTED) VALUES
  (1, 'Area Guide', 1),
  (2, 'Beaches', 1),
  (3, 'Bicycles', 1),
  (4, 'Buildings', 1),
  (5, 'Bridges', 1),
  (6, 'Cemeteries', 1),
  (7, 'Casinos', 1),
  (8, 'Castles', 1),
  (9, 'Chateau', 1),
  (10, 'City Guide', 1),
  (11, 'Country Guide', 1),
  (12, 'Dams', 1),
  (13, 'Food & Drink', 1),
  (14, 'Fortresses', 1),
  (15, 'Fountains', 1),
  (16, 'Gardens', 1),
  (17, 'Golf Courses', 1),
  (18, 'Historical Sites', 1),
  (19, 'Hotels', 1),
  (20, 'Museums', 1),
  (21, 'Monuments & Memorials', 1),
  (22, 'Natural Wonders', 1),
  (23, 'Parks', 1),
  (24, 'Art Gallery', 1),
  (25, 'Palaces', 1),
  (26, 'Places of Worship', 1),
  (27, 'Public Transport', 1),
  (28, 'Railway Attractions', 1),
  (29, 'Restaurants & Bars', 1),
  (30, 'Spas', 1),
  (31, 'Statues', 1),
  (32, 'Stadiums', 1),
  (33, 'Shopping', 1),
  (34, 'Theme Parks', 1),
  (35, 'Things To Do', 1),
  (36, 'Things To See', 1),
  (37, 'Towers', 1),
  (38, 'Town Squares', 1),
  (39, 'Triumphal Arches', 1),
  (40, 'Waterways', 1),
  (41, 'Winery', 1),
  (42, 'Zoos', 1);

-- M_VIDEO_REF holds each video's id as the app stores it (read with SecurityClass and R.string.mathRandom).
INSERT INTO yg_media (M_ID, M_VIDEO_REF, M_TITLE, M_DESCRIPTION, M_LENGTH, M_LATITUDE, M_LONGITUDE, M_CREDITS, M_CATEGORY_ID, M_GUIDE) VALUES
  (1, 'Sb$ rIM]~pu', 'Tower Bridge at Sunset', 'The bascules of Tower Bridge rise at dusk while the Thames lights up.', '4:35', 51.5055, -0.0754, 'Filmed by London Walks', 5, 'London Walks'),
  (2, '*{,#D<qfoi&', 'British Museum Highlights', 'A walk past the Rosetta Stone, the Parthenon sculptures and the Great Court.', '12:10', 51.5194, -0.127, 'Filmed by London Walks', 20, 'London Walks'),
  (3, '*}+|F>%F#k9', 'Borough Market Food Tour', 'Cheese, oysters and hot pies from London''s oldest food market.', '8:42', 51.5055, -0.091, 'Filmed by Taste Trips', 13, 'Taste Trips'),
  (4, '?{)v?w~[JQi', 'Westminster Abbey', 'Coronation church of the English kings and queens, with its Poets'' Corner.', '6:05', 51.4993, -0.1273, 'Filmed by London Walks', 26, 'London Walks'),
  (5, '0((q6f}kbo:', 'Hyde Park in Autumn', 'Golden leaves, the Serpentine lake and the Speakers'' Corner on a Sunday.', '5:20', 51.5073, -0.1657, 'Filmed by City Strolls', 23, 'City Strolls'),
  (6, '+u&|G<+M(DZ', 'Covent Garden Street Performers', 'Jugglers and singers in the piazza, a short walk from the river.', '3:58', 51.5117, -0.124, 'Filmed by City Strolls', 35, 'City Strolls'),
  (7, ';~-nFC0=%h*', 'St Paul''s Cathedral Dome Climb', 'Five hundred and twenty eight steps to the Golden Gallery above the city.', '7:31', 51.5138, -0.0984, 'Filmed by London Walks', 26, 'London Walks'),
  (8, '+{*q6Eid,g7', 'Camden Market', 'Vintage stalls, street food and the canal locks of Camden Town.', '9:14', 51.5413, -0.1466, 'Filmed by Taste Trips', 33, 'Taste Trips'),
  (9, '3&%rH}!gLKt', 'Kew Gardens Glasshouses', 'The Palm House and the treetop walkway of the Royal Botanic Gardens.', '10:02', 51.4787, -0.2956, 'Filmed by City Strolls', 16, 'City Strolls'),
  (10, '-t$s6Cj`,nx', 'Eiffel Tower at Night', 'The tower sparkles on the hour seen from the Trocadero.', '4:12', 48.8584, 2.2945, 'Filmed by City Strolls', 37, 'City Strolls'),
  (11, '-r$v?y0m$i*', 'Edinburgh Castle', 'The castle rock, the Crown Jewels of Scotland and the one o''clock gun.', '11:47', 55.9486, -3.1999, 'Filmed by London Walks', 8, 'London Walks'),
  (12, '+~,nCBjrzl<', 'Central Park Walk', 'Bethesda Terrace, the Bow Bridge and the Mall in spring.', '13:26', 40.7829, -73.9654, 'Filmed by City Strolls', 23, 'City Strolls');

INSERT INTO yg_amazing (A_ID, A_VIDEO_REF) VALUES
  (1, 'Sb$ rIM]~pu'),
  (2, '?{)v?w~[JQi'),
  (3, ';~-nFC0=%h*'),
  (4, '-t$s6Cj`,nx'),
  (5, '-r$v?y0m$i*');

INSERT INTO yg_destinations (D_DESTID, D_NAME, D_LAT, D_LNG, D_PARENT_ID, D_TYPE, D_SORT_ORDER) VALUES
  (10, 'United Kingdom', 54.0, -2.0, 0, 'COUNTRY', 1),
  (20, 'France', 46.6, 2.2, 0, 'COUNTRY', 2),
  (30, 'United States', 39.8, -98.6, 0, 'COUNTRY', 3);
INSERT INTO yg_cityregion (CR_DESTID, CR_NAME, CR_LAT, CR_LNG, CR_PARENT_ID, CR_TYPE, CR_SORT_ORDER) VALUES
  (11, 'England', 52.6, -1.5, 10, 'REGION', 1),
  (12, 'Scotland', 56.8, -4.2, 10, 'REGION', 2),
  (101, 'London', 51.5074, -0.1278, 11, 'CITY', 1),
  (102, 'Edinburgh', 55.9533, -3.1883, 12, 'CITY', 2),
  (103, 'Belfast', 54.5973, -5.9301, 10, 'CITY', 3),
  (201, 'Paris', 48.8566, 2.3522, 20, 'CITY', 1),
  (21, 'Provence', 43.9, 6.0, 20, 'REGION', 2),
  (202, 'Nice', 43.7102, 7.262, 21, 'CITY', 3),
  (31, 'New York State', 42.9, -75.5, 30, 'REGION', 1),
  (301, 'New York City', 40.7128, -74.006, 31, 'CITY', 2);

-- Climate normals: monthly mean minimum and maximum temperature (C) and precipitation (mm).
INSERT INTO yg_weather VALUES
  (3770, 'London St James''s Park', 51.504, -0.129, 5, 2020, 2.4, 2.2, 3.8, 5.5, 8.7, 11.6, 13.7, 13.4, 11.2, 8.4, 5.1, 2.9, 8.1, 8.6, 11.4, 14.6, 18.0, 21.1, 23.4, 23.0, 19.9, 15.6, 11.4, 8.6, 55.2, 40.9, 41.6, 43.7, 49.4, 45.1, 44.5, 49.5, 49.1, 68.5, 59.0, 55.2),
  (3771, 'Heathrow', 51.479, -0.449, 25, 2020, 2.4, 2.2, 3.8, 5.5, 8.8, 11.7, 13.8, 13.5, 11.2, 8.5, 5.1, 2.9, 8.2, 8.7, 11.5, 14.7, 18.1, 21.2, 23.4, 23.1, 19.9, 15.7, 11.5, 8.7, 58.0, 42.9, 43.7, 45.9, 51.9, 47.4, 46.7, 52.0, 51.6, 71.9, 62.0, 58.0),
  (3772, 'Kew Gardens', 51.481, -0.295, 6, 2020, 2.8, 2.6, 4.2, 5.9, 9.1, 12.0, 14.1, 13.8, 11.6, 8.8, 5.5, 3.3, 8.5, 9.0, 11.8, 15.0, 18.4, 21.5, 23.8, 23.4, 20.3, 16.0, 11.8, 9.0, 60.7, 45.0, 45.8, 48.1, 54.3, 49.6, 49.0, 54.5, 54.0, 75.4, 64.9, 60.7),
  (3773, 'Northolt', 51.548, -0.415, 33, 2020, 2.2, 2.0, 3.6, 5.3, 8.5, 11.4, 13.5, 13.2, 11.0, 8.2, 4.9, 2.7, 7.9, 8.4, 11.2, 14.4, 17.8, 20.9, 23.2, 22.8, 19.7, 15.4, 11.2, 8.4, 63.5, 47.0, 47.8, 50.3, 56.8, 51.9, 51.2, 56.9, 56.5, 78.8, 67.8, 63.5),
  (3774, 'Greenwich', 51.477, 0.0, 46, 2020, 2.3, 2.1, 3.7, 5.4, 8.6, 11.5, 13.6, 13.3, 11.1, 8.3, 5.0, 2.8, 8.0, 8.5, 11.3, 14.5, 17.9, 21.0, 23.3, 22.9, 19.8, 15.5, 11.3, 8.5, 55.2, 40.9, 41.6, 43.7, 49.4, 45.1, 44.5, 49.5, 49.1, 68.5, 59.0, 55.2),
  (3775, 'Hampstead', 51.56, -0.18, 137, 2020, 2.0, 1.8, 3.4, 5.1, 8.3, 11.2, 13.3, 13.0, 10.8, 8.0, 4.7, 2.5, 7.7, 8.2, 11.0, 14.2, 17.6, 20.7, 23.0, 22.6, 19.5, 15.2, 11.0, 8.2, 58.0, 42.9, 43.7, 45.9, 51.9, 47.4, 46.7, 52.0, 51.6, 71.9, 62.0, 58.0),
  (3776, 'Kenley', 51.304, -0.098, 170, 2020, 1.4, 1.2, 2.8, 4.5, 7.7, 10.6, 12.7, 12.4, 10.2, 7.4, 4.1, 1.9, 7.1, 7.6, 10.4, 13.6, 17.0, 20.1, 22.4, 22.0, 18.9, 14.6, 10.4, 7.6, 60.7, 45.0, 45.8, 48.1, 54.3, 49.6, 49.0, 54.5, 54.0, 75.4, 64.9, 60.7),
  (3777, 'Rothamsted', 51.806, -0.358, 128, 2020, 1.8, 1.6, 3.2, 4.9, 8.1, 11.0, 13.1, 12.8, 10.6, 7.8, 4.5, 2.3, 7.5, 8.0, 10.8, 14.0, 17.4, 20.5, 22.8, 22.4, 19.3, 15.0, 10.8, 8.0, 63.5, 47.0, 47.8, 50.3, 56.8, 51.9, 51.2, 56.9, 56.5, 78.8, 67.8, 63.5),
  (3778, 'Wisley', 51.31, -0.474, 38, 2020, 2.6, 2.4, 4.0, 5.7, 8.9, 11.8, 13.9, 13.6, 11.4, 8.6, 5.3, 3.1, 8.3, 8.8, 11.6, 14.8, 18.2, 21.3, 23.6, 23.2, 20.1, 15.8, 11.6, 8.8, 55.2, 40.9, 41.6, 43.7, 49.4, 45.1, 44.5, 49.5, 49.1, 68.5, 59.0, 55.2),
  (3779, 'Writtle', 51.734, 0.43, 32, 2020, 2.2, 2.0, 3.6, 5.3, 8.5, 11.4, 13.5, 13.2, 11.0, 8.2, 4.9, 2.7, 7.9, 8.4, 11.2, 14.4, 17.8, 20.9, 23.2, 22.8, 19.7, 15.4, 11.2, 8.4, 58.0, 42.9, 43.7, 45.9, 51.9, 47.4, 46.7, 52.0, 51.6, 71.9, 62.0, 58.0),
  (3780, 'Gravesend', 51.441, 0.378, 10, 2020, 2.5, 2.3, 3.9, 5.6, 8.8, 11.7, 13.8, 13.5, 11.3, 8.5, 5.2, 3.0, 8.2, 8.7, 11.5, 14.7, 18.1, 21.2, 23.5, 23.1, 20.0, 15.7, 11.5, 8.7, 60.7, 45.0, 45.8, 48.1, 54.3, 49.6, 49.0, 54.5, 54.0, 75.4, 64.9, 60.7),
  (3781, 'Epping', 51.7, 0.11, 110, 2020, 2.1, 1.9, 3.5, 5.2, 8.4, 11.3, 13.4, 13.1, 10.9, 8.1, 4.8, 2.6, 7.8, 8.3, 11.1, 14.3, 17.7, 20.8, 23.1, 22.7, 19.6, 15.3, 11.1, 8.3, 63.5, 47.0, 47.8, 50.3, 56.8, 51.9, 51.2, 56.9, 56.5, 78.8, 67.8, 63.5),
  (3782, 'Sevenoaks', 51.272, 0.19, 100, 2020, 1.8, 1.6, 3.2, 4.9, 8.1, 11.0, 13.1, 12.8, 10.6, 7.8, 4.5, 2.3, 7.5, 8.0, 10.8, 14.0, 17.4, 20.5, 22.8, 22.4, 19.3, 15.0, 10.8, 8.0, 55.2, 40.9, 41.6, 43.7, 49.4, 45.1, 44.5, 49.5, 49.1, 68.5, 59.0, 55.2),
  (3783, 'Windsor', 51.483, -0.604, 30, 2020, 2.4, 2.2, 3.8, 5.5, 8.7, 11.6, 13.7, 13.4, 11.2, 8.4, 5.1, 2.9, 8.1, 8.6, 11.4, 14.6, 18.0, 21.1, 23.4, 23.0, 19.9, 15.6, 11.4, 8.6, 58.0, 42.9, 43.7, 45.9, 51.9, 47.4, 46.7, 52.0, 51.6, 71.9, 62.0, 58.0),
  (3784, 'Oxford', 51.761, -1.262, 63, 2020, 2.4, 2.2, 3.8, 5.5, 8.7, 11.6, 13.7, 13.4, 11.2, 8.4, 5.1, 2.9, 8.1, 8.6, 11.4, 14.6, 18.0, 21.1, 23.4, 23.0, 19.9, 15.6, 11.4, 8.6, 60.7, 45.0, 45.8, 48.1, 54.3, 49.6, 49.0, 54.5, 54.0, 75.4, 64.9, 60.7);
