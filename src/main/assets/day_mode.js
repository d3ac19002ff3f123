(function () {
    var style = document.getElementById('browser_night_mode');
    if (style) style.parentNode.removeChild(style);
})();
