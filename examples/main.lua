-- An example of the game's main.lua: calls the liblua functions and prints what comes back.
-- Run it with the README's start command; give another script with -Dlua=path/to/script.lua.

local function show(name, ...)
    local parts = {}
    for i = 1, select("#", ...) do
        parts[i] = tostring((select(i, ...)))
    end
    print("[lua] " .. name .. " -> " .. table.concat(parts, ", "))
end

function onSDKInitComplete(code)
    show("onSDKInitComplete", code)
    show("getChannelID", liblua.getChannelID())
    show("getGameID", liblua.getGameID())
    show("getSubAppID", liblua.getSubAppID())
    show("getUUID", liblua.getUUID())
    show("getNotchScreen", liblua.getNotchScreen())
    show("getScreenHeight", liblua.getScreenHeight())
    show("copyText", liblua.copyText("copied from Lua"))
    local secret = liblua.aes("hello from Lua")
    show("aes", secret)
    show("unAes", liblua.unAes(secret))
    local packed = liblua.gzip("hello hello hello")
    show("gzip", packed)
    show("unGzip", liblua.unGzip(packed))
    show("getRunProgress", liblua.getRunProgress())
    show("getLastProgress", liblua.getLastProgress())
    show("getDeepKey", liblua.getDeepKey())
    show("deleteDeepKey", liblua.deleteDeepKey())
    show("thinkingBridging", liblua.thinkingBridging())
    liblua.sdkExit(function() show("sdkExit: game exit") end, function() show("sdkExit: exit confirmed") end)
    show("sdkRelease", liblua.sdkRelease())

    -- login (first start: a guest account), then a purchase (the store stand-in answers unpaid), then logout
    show("isSupportLogout", liblua.isSupportLogout())
    liblua.setSdkLogout(function()
        show("logged out")
        -- the rewarded video, loaded after init (getLoadSuccess 1), then shown: func(1) when watched
        timer.performWithDelay(3000, function()
            show("getLoadSuccess", liblua.getLoadSuccess())
            liblua.showVideo(function(done) show("showVideo", done) end)
        end)
    end)
    liblua.sdkLogin(function(result)
        show("sdkLogin", result)
        -- the game reports its role (type 315: the role enters the game); a purchase needs it
        liblua.newSubmitExtraData(315, "enter_game", "42", "Hero", "1700000000", "3", "Zone 3", "7", "Server 7",
            2, 100, "15", "1000", 5, "Guild", "m", "7")
        liblua.lordBox("gem_60", "60 gems", "", 99, "order-ext", "http://127.0.0.1:18765/game/payNotify", nil, nil, nil, nil, function(pay)
            show("lordBox", pay.isSuccess, pay.orderID)
            liblua.logout()
        end)
    end)
end

liblua.setInitComplete(function(ok, code) show("init failed", ok, code) end)
liblua.sdkInit()
print("[lua] main.lua done; waiting for the SDK")
