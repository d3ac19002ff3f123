(function () {
    if (document.getElementById('browser_night_mode')) return;
    var style = document.createElement('style');
    style.id = 'browser_night_mode';
    style.textContent = 'html, body, div, section, article, p, span, li, td, th, header, footer, nav {'
        + ' background-color: rgb(18,23,26) !important; color: rgb(138,144,153) !important; border-color: rgb(42,47,51) !important; }'
        + ' a, a * { color: rgb(90,143,204) !important; } img, video { opacity: 0.8; }';
    (document.head || document.documentElement).appendChild(style);
})();
