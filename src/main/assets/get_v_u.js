function obtainVideoInfos(pageUrl, report) {
    var list = [];
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
        var src = videos[i].currentSrc || videos[i].src;
        var sources = videos[i].getElementsByTagName('source');
        for (var j = 0; !src && j < sources.length; j++) {
            src = sources[j].src;
        }
        if (src && src.indexOf('blob:') !== 0) {
            list.push({url: src, title: document.title, pageUrl: pageUrl});
        }
    }
    if (window.LoadUrl) {
        window.LoadUrl.onVideoList(JSON.stringify(list), report);
    }
}
