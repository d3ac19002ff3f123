/* Hides the ad the user long-pressed and stores it as a mark for the page's host. Called as
 * removeAdElementAndSaveInfo(url, isImage, y): url is the pressed image's src (isImage 1) or the
 * pressed link's href (isImage 0). The mark is a CSS selector that finds the element again. */
function removeAdElementAndSaveInfo(url, isImage, y) {
    var tag = isImage == 1 ? 'img' : 'a';
    var attr = isImage == 1 ? 'src' : 'href';
    var list = document.getElementsByTagName(tag);
    for (var i = 0; i < list.length; i++) {
        if (list[i][attr] == url) {
            list[i].style.display = 'none';
            ApusAdBlock.addAdBlockRule(location.href, tag + '[' + attr + '="' + list[i].getAttribute(attr) + '"]');
            return;
        }
    }
    ApusAdBlock.notifyNotFindAd();
}
